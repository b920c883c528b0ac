/*
 * Wraps one Play Billing client for one activity. The constructor connects at once. On a
 * successful setup it asks for the two subscription details asynchronously and reads the
 * subscriptions already owned, and the listener gets each result. Purchases started with
 * purchaseWithSku come back through onPurchasesUpdated. destroy ends the client when the screen is
 * done, and nothing here reconnects after it.
 */
package com.dravevia.vpnhotspot.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dravevia.vpnhotspot.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one billing connection for one screen. Once setup succeeds it reports the month and year
 * subscription details and the purchases the store already has. Every listener call comes on the
 * main thread, and none comes after destroy.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mUpdatesListener;
    private final BillingClient mBillingClient;

    public interface BillingUpdatesListener {
        void onProductsReceived(List<SkuDetails> skuDetailsList);

        void onPurchasesSuccessed(List<Purchase> purchases);

        void onPurchasesFailed();

        void onQueryPurchases(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mUpdatesListener = listener;
        // The client reports purchase results to this object, which forwards them to the listener.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "--------------onBillingSetupFinished + " + responseCode);
                // Any other code leaves the listener without products or purchases, and nothing
                // retries.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    querySkuDetails();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect: the next screen that needs billing makes its own BillingManager.
                Log.d(TAG, "--------------onBillingServiceDisconnected");
            }
        });
    }

    /**
     * A null skuDetails is passed on as it is. The client refuses that flow and the refusal arrives
     * in onPurchasesUpdated, so the listener hears onPurchasesFailed.
     */
    public void purchaseWithSku(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The code is only logged; success or failure reaches the listener later, through
        // onPurchasesUpdated.
        int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
        Log.d(TAG, "--------------launchBillingFlow + " + responseCode);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any code other than OK counts as failure, a cancel by the user included. OK with a null
        // list counts as failure too.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mUpdatesListener.onPurchasesSuccessed(purchases);
        } else {
            mUpdatesListener.onPurchasesFailed();
        }
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        // Both IDs go in one request, so a single callback carries whichever of them the store
        // returns.
        skuList.add(Common.kSubFor1MonthID);
        skuList.add(Common.kSubFor1YearID);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A failed query is dropped without calling the listener, so the screen gets no
                // product list.
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                    mUpdatesListener.onProductsReceived(skuDetailsList);
                }
            }
        });
    }

    private void queryPurchases() {
        // Unlike the details query, this call returns its result at once, so the listener hears of
        // owned purchases inside the setup callback.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
            // The list can be empty when nothing is owned.
            mUpdatesListener.onQueryPurchases(result.getPurchasesList());
        }
    }
}
