/*
 * Start screen with a single start-free button and a close button. A tap buys either the monthly
 * or the yearly product, chosen by the startFreeTrialPurchaseType setting from UserManager's
 * promote object. The BillingUpdatesListener only records the product details in mSkuDetail and
 * ySkuDetail for that tap to use. A successful purchase shows a toast and closes the screen; a
 * failure is only logged, and the billing manager is released in onDestroy.
 */
package com.dravevia.vpnhotspot.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;
import com.dravevia.vpnhotspot.purchase.BillingManager;

import java.util.List;

public class StartActivity extends AppCompatActivity{

    private Button startFreeBtn;
    private ImageButton closeBtn;

    public BillingManager billingManager;

    private String TAG = "StartActivity";

    private SkuDetails mSkuDetail = null;
    private SkuDetails ySkuDetail = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarBgColor));
        setContentView(R.layout.activity_start);

        startFreeBtn = findViewById(R.id.startFreeBtn);
        closeBtn = findViewById(R.id.startInterfaceCloseBtn);
        startFreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string "month" selects the monthly product, and any other value selects the
                // yearly one. equals is called on the setting, so that setting must not be null.
                if (UserManager.getInstance().getPromote().startFreeTrialPurchaseType.equals("month")) {
                    billingManager.purchaseWithSku(mSkuDetail);
                }
                else {
                    billingManager.purchaseWithSku(ySkuDetail);
                }

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        this.billingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            // Unlike PurchaseActivity, no views are updated here; the details are just kept for
            // the click handler.
            @Override
            public void onProductsReceived(List<SkuDetails> skuDetailsList) {

                Log.d(TAG, "--------------onProductsReceived + " + skuDetailsList.toString());

                for (SkuDetails skuDetails : skuDetailsList) {

                    String sku = skuDetails.getSku();

                    if (sku.equals("com.hottexasltd.purchase.1m")) {
                        mSkuDetail = skuDetails;
                    }
                    else if (sku.equals("com.hottexasltd.purchase.1y")) {
                        ySkuDetail = skuDetails;
                    }
                }
            }

            @Override
            public void onPurchasesSuccessed(List<Purchase> purchases) {

                Log.d(TAG, "--------------onPurchasesSuccessed + " + purchases.toString());
                Toast.makeText(StartActivity.this, "Purchase successful", Toast.LENGTH_SHORT).show();

                // Closing after a successful purchase takes the user back to the previous screen.
                finish();
            }

            @Override
            public void onPurchasesFailed() {
                // On failure the screen stays open, so the user can tap again or close it.
                Log.d(TAG, "--------------onPurchasesFailed");
            }

            @Override
            public void onQueryPurchases(List<Purchase> purchases) {
                Log.d(TAG, "--------------onQueryPurchases + " + purchases.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The billing manager is released together with the activity.
        billingManager.destroy();
    }
}
