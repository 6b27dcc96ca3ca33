package com.android.billingclient.api;

import java.util.List;

/** Part of the billing client stand-in (see BillingClient). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
