/*
 * Drives the store wrapper inside a Robolectric-built MainActivity against the billing stub. Each
 * purchase that opens a screen is answered by passing its request code back to the activity. The
 * messages sent to Unity are read back from the log. The stub's static paid flag decides whether a
 * finished screen counts as bought.
 */
package com.pelvovex.googlestoreiap;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.androidiap.util.IabHelper;
import com.pelvovex.manilarush.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPWrapperTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
    private final IAPWrapper store = activity.getIAPWrapper();

    @After
    public void setUnpaid() {
        IabHelper.setPaid(false);
    }

    private static List<String> unityReceived() {
        List<String> answers = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            answers.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        return answers;
    }

    /**
     * When the stub finds the SKU already owned, it answers at once and opens no screen. Otherwise
     * the pending screen is taken off the queue and its result is sent back under its own request
     * code.
     */
    private void buy(String sku, boolean consumable, int buyScreenResult) {
        store.StartPurchase(sku, consumable);
        if (shadowOf(activity).peekNextStartedActivityForResult() != null)
            activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, buyScreenResult, null);
    }

    @Test
    public void purchase() {
        store.InitShop("key");
        IabHelper.setPaid(true);
        buy("gems_100", true, RESULT_OK);
        buy("no_ads", false, RESULT_OK);
        // no_ads is now owned, so the stub answers ITEM_ALREADY_OWNED without a purchase, and the
        // wrapper reports this as completed with a null SKU.
        buy("no_ads", false, RESULT_OK);
        // This fails instead of answering as owned, which shows gems_100 was consumed after the
        // first buy.
        buy("gems_100", true, RESULT_CANCELED);
        IabHelper.setPaid(false);
        buy("gold_skin", false, RESULT_OK);

        assertEquals(List.of("COMPLETED|StorePurchase|gems_100", "COMPLETED|StorePurchase|no_ads",
            "COMPLETED|StorePurchase|null", "FAILED|StorePurchase|null", "FAILED|StorePurchase|null"), unityReceived());
    }

    @Test
    public void restoreAnswersEachOwnedSkuAfterTheShopIsOpenedAgain() {
        store.InitShop("key");
        IabHelper.setPaid(true);
        buy("no_ads", false, RESULT_OK);
        store.CloseShop();
        store.InitShop("key");
        // Owned SKUs outlive the reopened shop because the stub keeps them in SharedPreferences.
        // gold_skin was never bought, so it gets no answer.
        store.StartRestore(new String[] {"no_ads", "gold_skin"});

        assertEquals(List.of("COMPLETED|StorePurchase|no_ads", "COMPLETED|StoreRestore|no_ads"), unityReceived());
    }

    @Test
    public void storeNotOpenedOrClosedTakesNothingAndOtherResultsGoToTheActivity() {
        assertEquals("com.pelvovex.manilarush", store.GetBundleID());
        store.StartPurchase("no_ads", false);
        store.StartRestore(new String[] {"no_ads"});
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        store.InitShop("key");
        store.StartPurchase("no_ads", false);
        // 42 is not the pending purchase's request code, so nothing reaches Unity.
        activity.onActivityResult(42, RESULT_OK, null);
        assertEquals(List.of(), unityReceived());
        activity.onActivityResult(1000, RESULT_CANCELED, null);
        assertEquals(List.of("FAILED|StorePurchase|null"), unityReceived());

        store.CloseShop();
        assertFalse(store.handleActiviyResult(1000, RESULT_OK, null));
    }
}
