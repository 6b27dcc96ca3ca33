package com.android.billingclient.api;

/** Part of the billing client stand-in (see BillingClient): a completed purchase. */
public class Purchase {
    private final String sku;
    private final String purchaseToken;

    /**
     * Takes the item and token directly, not Play's purchase JSON and signature.
     */
    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
