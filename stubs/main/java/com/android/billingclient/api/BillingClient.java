/*
 * Stand-in for the Google Play Billing client, which no registry here serves: a plain class shaped
 * like the 1.x/2.x Play Billing API, holding only what the app's BillingManager calls. It talks to
 * no store. A small catalogue of subscription prices answers the detail queries, and every
 * purchase ends unpaid (cancelled by the user) unless a test approves the next one.
 *
 * setNextPurchaseApprovedForTest is for tests only. No app class may call it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every listener callback is posted to the main thread and so runs after the call that caused it
 * has returned, the way the real service answers. After endConnection no callback is delivered.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponse() {
        }
    }

    /**
     * SKU to price. Only subscriptions are sold, so the SKU type of a query is not checked.
     */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("com.hottexasltd.purchase.1m", "US$4.99");
        CATALOGUE.put("com.hottexasltd.purchase.1y", "US$29.99");
    }

    private static boolean nextPurchaseApproved = false;
    private static int orderCount = 0;

    /**
     * Tests only. When set, the next billing flow launched for a catalogue SKU reports OK with one
     * purchase of that SKU, and the flag then resets. A flow refused for a null or unknown SKU
     * leaves the flag as it is.
     */
    public static synchronized void setNextPurchaseApprovedForTest(boolean approved) {
        nextPurchaseApproved = approved;
    }

    private static synchronized boolean takeNextPurchaseApproved() {
        boolean approved = nextPurchaseApproved;
        nextPurchaseApproved = false;
        return approved;
    }

    private static synchronized String nextOrderId() {
        orderCount++;
        return String.format(Locale.US, "GPA.0000-0000-0000-%05d", orderCount);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connectionEnded = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup always succeeds.
     */
    public void startConnection(final BillingClientStateListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Answers OK with the catalogue entries for the SKUs asked, in the order asked. Unknown SKUs
     * are left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String price = CATALOGUE.get(sku);
            if (price != null) {
                found.add(new SkuDetails(sku, price));
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    /**
     * Nothing has ever been bought from the store, so the answer is always OK with an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    /**
     * Returns OK for a catalogue SKU, and the outcome of the flow (USER_CANCELED, or OK when a
     * test approved it) follows through the PurchasesUpdatedListener. A null or unknown SKU returns
     * DEVELOPER_ERROR or ITEM_UNAVAILABLE, and the same code is reported to the listener with no
     * purchases.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null || skuDetails.getSku() == null) {
            reportPurchasesUpdated(BillingResponse.DEVELOPER_ERROR, null);
            return BillingResponse.DEVELOPER_ERROR;
        }
        String sku = skuDetails.getSku();
        if (!CATALOGUE.containsKey(sku)) {
            reportPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
            return BillingResponse.ITEM_UNAVAILABLE;
        }

        if (takeNextPurchaseApproved()) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(sku, nextOrderId()));
            reportPurchasesUpdated(BillingResponse.OK, Collections.unmodifiableList(purchases));
        } else {
            reportPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }

    /**
     * Drops the callbacks not yet delivered and stops any later ones.
     */
    public void endConnection() {
        connectionEnded = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void reportPurchasesUpdated(final int responseCode, final List<Purchase> purchases) {
        deliver(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(responseCode, purchases);
            }
        });
    }

    private void deliver(final Runnable callback) {
        if (connectionEnded) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connectionEnded) {
                    callback.run();
                }
            }
        });
    }
}
