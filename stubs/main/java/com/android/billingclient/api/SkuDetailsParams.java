/*
 * Stand-in for the Google Play Billing client, which no registry here serves: the SKU details
 * query of the 1.x/2.x API. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private List<String> skusList = new ArrayList<>();

        private Builder() {
        }

        /**
         * The list is copied, so later changes to it do not reach the query.
         */
        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? new ArrayList<String>() : new ArrayList<>(skusList);
            return this;
        }

        /**
         * The stand-in sells subscriptions only, so the type is accepted and not kept.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
