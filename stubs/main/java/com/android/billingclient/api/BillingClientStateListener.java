/*
 * Stand-in for the Google Play Billing client, which no registry here serves: the setup listener
 * of the 1.x/2.x API. See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    /**
     * Never called by the stand-in, which does not lose its connection.
     */
    void onBillingServiceDisconnected();
}
