// Stand-in for Chartboost's ad SDK, which can't be had here: each call is logged.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

    private static final Chartboost shared = new Chartboost();

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onStart(Activity activity) {
        Log.i("Chartboost", "onStart");
    }

    public void startSession() {
        Log.i("Chartboost", "startSession");
    }

    public void onStop(Activity activity) {
        Log.i("Chartboost", "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i("Chartboost", "onDestroy");
    }
}
