/*
 * Stand-in for the Google Play Billing client, which no registry here serves: one purchase of the
 * 1.x/2.x API, made only by BillingClient when a test approved the flow. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final String orderId;

    Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase. Json: {\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\"}";
    }

    /**
     * The answer of BillingClient.queryPurchases.
     */
    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
