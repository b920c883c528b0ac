/*
 * Stand-in for the Google Play Billing client, which no registry here serves: the purchase flow
 * parameters of the 1.x/2.x API. See BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private SkuDetails skuDetails;

        private Builder() {
        }

        /**
         * null is accepted here. launchBillingFlow then refuses the flow with DEVELOPER_ERROR.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
