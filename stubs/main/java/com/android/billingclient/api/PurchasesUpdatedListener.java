/*
 * Stand-in for the Google Play Billing client, which no registry here serves: the purchase flow
 * listener of the 1.x/2.x API. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * purchases is null unless responseCode is OK.
     */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
