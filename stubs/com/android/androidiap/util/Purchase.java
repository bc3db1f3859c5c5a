// Stand-in for the Play billing helper's purchase: always purchased (state 0).
package com.android.androidiap.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Fixed here; the library's Purchase takes its state from the purchase JSON.
     */
    public int getPurchaseState() {
        return 0;
    }
}
