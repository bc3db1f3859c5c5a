// Stand-in for the Play billing helper's inventory: the owned purchases by SKU.
package com.android.androidiap.util;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases;

    public Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
