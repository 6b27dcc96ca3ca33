package com.android.billingclient.api;

/** Part of the billing client stand-in (see BillingClient): the item a purchase flow is for. */
public class BillingFlowParams {
    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        /**
         * The type is ignored here, while Play's params keep it.
         */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
