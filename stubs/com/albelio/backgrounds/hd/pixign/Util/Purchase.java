// Stand-in for Google's Play billing sample helper (IabHelper and friends), which the app keeps in its
// own Util package: one purchase of a product. Only a test makes one; the billing stand-in never does.
package com.albelio.backgrounds.hd.pixign.Util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
