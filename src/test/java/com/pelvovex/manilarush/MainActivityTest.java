/*
 * Leaves a purchase pending, then stops and destroys the activity and checks that the store no
 * longer claims the purchase's request code 1000, which shows that the activity's teardown closes
 * the shop.
 */
package com.pelvovex.manilarush;

import android.app.Activity;

import com.pelvovex.googlestoreiap.IAPWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void destroyingTheActivityClosesTheStore() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).create().start();
        IAPWrapper store = game.get().getIAPWrapper();
        store.InitShop("key");
        store.StartPurchase("no_ads", false);

        game.stop().destroy();

        assertFalse(store.handleActiviyResult(1000, Activity.RESULT_OK, null));
    }
}
