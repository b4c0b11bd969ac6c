// Stand-in for Google's Play billing sample helper (IabHelper and friends), which the app keeps in its
// own Util package: the purchases the user owns. The billing stand-in hands out an empty one (unpaid);
// only a test's own call to addPurchase puts a purchase in.
package com.albelio.backgrounds.hd.pixign.Util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
