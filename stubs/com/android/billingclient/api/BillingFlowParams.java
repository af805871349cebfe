// Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing 4, not served here).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        @NonNull
        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            // Builds with null SkuDetails in this stub, unlike Play Billing, which throws
            // IllegalArgumentException.
            return new BillingFlowParams(skuDetails);
        }
    }
}
