package com.android.billingclient.api;

import java.util.List;

/** Part of the billing client stand-in (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
