// Stand-in for Facebook's Unity activity (a sign-in SDK), which can't be had here: a plain Activity.
package com.facebook.unity;

import android.app.Activity;

public class FBUnityPlayerActivity extends Activity {
}
