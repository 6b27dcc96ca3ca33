package com.android.billingclient.api;

import java.util.List;

/** Part of the billing client stand-in (see BillingClient): what a store list query asks for. */
public class SkuDetailsParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The list is dropped, unlike Play's builder, which keeps it.
         */
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
