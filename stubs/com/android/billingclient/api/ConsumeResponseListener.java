package com.android.billingclient.api;

/** Part of the billing client stand-in (see BillingClient). */
public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
