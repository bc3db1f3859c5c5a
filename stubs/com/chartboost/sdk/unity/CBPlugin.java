// Stand-in for Chartboost's Unity plugin hook, which can't be had here: the call is logged.
package com.chartboost.sdk.unity;

import android.app.Activity;
import android.util.Log;

public class CBPlugin {

    public static void onCreate(Activity activity) {
        Log.i("Chartboost", "CBPlugin.onCreate");
    }
}
