package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing client (its 1.x API), which is not rebuilt here. It answers
 * unpaid: every flow that the app launches ends as cancelled by the user, and the store it stands
 * for lists no items. Only a test's own call to {@link #completeLaunchedPurchase()} turns the last
 * launched flow into a purchase, which then reaches the listener and can be consumed once.
 */
public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The answer to consuming a token that is not an unconsumed purchase. */
    private static final int ITEM_NOT_OWNED = 8;

    private static BillingClient lastLaunched;

    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumedTokens = Collections.synchronizedSet(new HashSet<String>());
    private String launchedSku;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup reports OK at once on the caller's thread, unlike Play's client, which binds to the
     * Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // The params are ignored and the list is always empty, whereas Play answers with the
        // requested items it finds.
        responseListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (BillingClient.class) {
            launchedSku = params.getSku();
            lastLaunched = this;
        }
        // No purchase screen is shown: the listener hears USER_CANCELED before this call returns.
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean owned = unconsumedTokens.remove(purchaseToken);
        consumeListener.onConsumeResponse(owned ? BillingResponse.OK : ITEM_NOT_OWNED, purchaseToken);
    }

    /**
     * For tests only: completes the purchase of the item whose flow was launched last, as if the
     * user had paid, and hands it to that client's listener. Returns null when no flow was launched.
     */
    public static Purchase completeLaunchedPurchase() {
        BillingClient client;
        synchronized (BillingClient.class) {
            client = lastLaunched;
        }
        if (client == null) return null;
        Purchase purchase = new Purchase(client.launchedSku, UUID.randomUUID().toString());
        client.unconsumedTokens.add(purchase.getPurchaseToken());
        client.listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return purchase;
    }
}
