/*
 * Stand-in for the Google Play Billing client, which no registry here serves: one product of the
 * 1.x/2.x API, made only by BillingClient from its catalogue. See BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The formatted price with its currency, e.g. "US$4.99".
     */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + BillingClient.SkuType.SUBS
                + "\",\"price\":\"" + price + "\"}";
    }
}
