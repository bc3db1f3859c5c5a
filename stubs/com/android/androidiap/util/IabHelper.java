// Stand-in for the Play billing helper (no billing service here). It answers unpaid unless a test calls setPaid(true).
// Listeners are called at once; owned SKUs and their payloads are kept in the app's SharedPreferences.
package com.android.androidiap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

    private static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private static boolean paid = false;

    private final SharedPreferences owned;
    private int pendingRequestCode;
    private Purchase pending;
    private OnIabPurchaseFinishedListener pendingListener;

    public IabHelper(Context context, String publicKey) {
        owned = context.getSharedPreferences("iab_owned", Context.MODE_PRIVATE);
    }

    /** Only tests call this. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * The library binds to the billing service and calls back once connected; this stub answers
     * success at once.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(OK));
    }

    /**
     * Only the pending listener is dropped here; the library's dispose also unbinds the billing
     * service.
     */
    public void dispose() {
        pendingListener = null;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        if (owned.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(ITEM_ALREADY_OWNED), null);
            return;
        }
        pendingRequestCode = requestCode;
        pending = new Purchase(sku, payload);
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.android.vending.billing.BUY").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        // Only the paid flag and the result code decide here; the library reads the purchase from
        // the data intent and checks its signature.
        if (paid && resultCode == Activity.RESULT_OK) {
            owned.edit().putString(pending.getSku(), pending.getDeveloperPayload()).apply();
            listener.onIabPurchaseFinished(new IabResult(OK), pending);
        } else {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELED), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned = owned.contains(purchase.getSku());
        owned.edit().remove(purchase.getSku()).apply();
        listener.onConsumeFinished(purchase, new IabResult(wasOwned ? OK : ITEM_NOT_OWNED));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Map<String, Purchase> purchases = new HashMap<String, Purchase>();
        for (Map.Entry<String, ?> entry : owned.getAll().entrySet())
            purchases.put(entry.getKey(), new Purchase(entry.getKey(), (String) entry.getValue()));
        listener.onQueryInventoryFinished(new IabResult(OK), new Inventory(purchases));
    }
}
