/*
 * Plays one session in the order the scripts would: two analytics events, then the bundle ID,
 * opening the shop, one purchase answered through the shadowed screen, and a restore, before the
 * activity is torn down.
 */
package com.pelvovex.manilarush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelvovex.googlestoreiap.IAPWrapper;
import com.pelvovex.tapstream.TapstreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start (mvn -B test -Dtest=UnityScriptsExample): does the game's Unity scripts' part, printing each answer. */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    @Test
    public void play() {
        // Sends every Log line, from the Unity, Tapstream and Chartboost stubs, to the console as
        // it is written.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = game.get();

        TapstreamHandler analytics = activity.getTapstreamHandler();
        analytics.LogEvent("first_launch", true);
        analytics.LogEventWithParams("level_end", false, "level_int:3|hero_string:Ana|won_bool:true|time_double:12.5");

        IAPWrapper store = activity.getIAPWrapper();
        System.out.println("GetBundleID: " + store.GetBundleID());
        store.InitShop("PUBLIC_KEY");
        store.StartPurchase("no_ads", false);
        // The billing stub's paid flag is never set here, so even RESULT_OK ends as a failed
        // purchase, and the restore that follows finds no_ads not owned.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        store.StartRestore(new String[] {"no_ads"});

        game.pause().stop().destroy();
    }
}
