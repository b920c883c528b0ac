/*
 * Stand-in for the Google Play Billing client, which no registry here serves: the SKU details
 * listener of the 1.x/2.x API. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
