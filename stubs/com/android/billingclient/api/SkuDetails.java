package com.android.billingclient.api;

/** Part of the billing client stand-in (see BillingClient): an item of the store's list. */
public class SkuDetails {
    /**
     * Never filled, so both getters give null.
     */
    private String sku;
    private String price;

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
