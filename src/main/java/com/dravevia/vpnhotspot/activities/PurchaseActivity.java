/*
 * Shows a monthly and a yearly subscription button plus a start-free button, fills their labels
 * with store prices, and launches purchases through BillingManager. onCreate gives the buttons
 * placeholder labels, then shows all spinners and disables all buttons until the
 * BillingUpdatesListener reports product details. Only onProductsReceived sets mSkuDetail and
 * ySkuDetail, and it enables the buttons that use them in the same step. A click disables every
 * button while the purchase runs, and the success or failure callback hides the spinners and
 * re-enables everything. The billing manager is released in onDestroy.
 */
package com.dravevia.vpnhotspot.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dravevia.vpnhotspot.R;
import com.dravevia.vpnhotspot.fragment.NavigationBarFragment;
import com.dravevia.vpnhotspot.purchase.BillingManager;
import com.dravevia.vpnhotspot.view.PurchaseButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements NavigationBarFragment.NavigationBarInterface{

    /**
     * purchaseBtn1 becomes the monthly option and purchaseBtn2 the yearly one, matched by SKU in
     * onProductsReceived.
     */
    private PurchaseButton purchaseBtn1;
    private PurchaseButton purchaseBtn2;
    private Button startFreeBtn;

    private AVLoadingIndicatorView bar1;
    private AVLoadingIndicatorView bar2;
    private AVLoadingIndicatorView barForFree;
    public BillingManager billingManager;


    /**
     * Product details for the monthly (m) and yearly (y) SKU. They stay null until
     * onProductsReceived matches the SKU, and the click handlers pass them straight to
     * purchaseWithSku.
     */
    private SkuDetails mSkuDetail = null;
    private SkuDetails ySkuDetail = null;

    private String TAG = "PurchaseActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBarBgColor));
        setContentView(R.layout.activity_purchase);

        // Back icon on the left and no right icon, so only leftBtnAction does anything.
        NavigationBarFragment fragment = NavigationBarFragment.newInstance(R.drawable.icon_back, 0, "Purchase");
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, null).commitAllowingStateLoss();

        purchaseBtn1 = findViewById(R.id.purchaseBtn1);
        purchaseBtn2 = findViewById(R.id.purchaseBtn2);
        startFreeBtn = findViewById(R.id.purchaseBtn3);

        bar1 = findViewById(R.id.progressBar1);
        bar2 = findViewById(R.id.progressBar2);
        barForFree = findViewById(R.id.progressBar3);

        // Placeholder maps use " " as the price so the buttons can draw before prices arrive; only
        // the yearly placeholder carries a "save" key.
        HashMap<String, String> m1 = new HashMap<>();
        m1.put("time", "1 Month");
        m1.put("price", " ");
        purchaseBtn1.setmMap(m1);

        HashMap<String, String> m2 = new HashMap<>();
        m2.put("time", "1 Year");
        m2.put("price", " ");
        m2.put("save", " ");
        purchaseBtn2.setmMap(m2);

        purchaseBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three buttons are disabled so a second purchase flow can't start while one
                // is open; onPurchasesSuccessed or onPurchasesFailed turns them back on.
                purchaseBtn1.setEnabled(false);
                purchaseBtn2.setEnabled(false);
                startFreeBtn.setEnabled(false);
                bar1.smoothToShow();
                billingManager.purchaseWithSku(mSkuDetail);
            }
        });
        purchaseBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseBtn1.setEnabled(false);
                purchaseBtn2.setEnabled(false);
                startFreeBtn.setEnabled(false);
                bar2.smoothToShow();
                billingManager.purchaseWithSku(ySkuDetail);
            }
        });
        startFreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseBtn1.setEnabled(false);
                purchaseBtn2.setEnabled(false);
                startFreeBtn.setEnabled(false);
                barForFree.smoothToShow();
                // The start-free button buys the same monthly product details as purchaseBtn1.
                billingManager.purchaseWithSku(mSkuDetail);
            }
        });

        // Initial waiting state: each spinner is hidden and its button enabled only when its SKU
        // appears in onProductsReceived.
        bar1.smoothToShow();
        bar2.smoothToShow();
        barForFree.smoothToShow();

        purchaseBtn1.setEnabled(false);
        purchaseBtn2.setEnabled(false);
        startFreeBtn.setEnabled(false);

        // The click handlers read this field. They can't run before it is set, because every
        // button is still disabled at this point.
        this.billingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {

            @Override
            public void onProductsReceived(List<SkuDetails> skuDetailsList) {

                Log.d(TAG, "--------------onProductsReceived + " + skuDetailsList.toString());
                for (SkuDetails skuDetails : skuDetailsList) {

                    String sku = skuDetails.getSku();

                    // keep only the amount and currency symbol, drop currency letters
                    String price = skuDetails.getPrice().replaceAll("[a-zA-Z]","");

                    // The monthly product unlocks both purchaseBtn1 and the start-free button,
                    // since both purchase mSkuDetail.
                    if (sku.equals("com.hottexasltd.purchase.1m")) {

                        mSkuDetail = skuDetails;

                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("time", "1 month");
                        m.put("price", price);

                        bar1.smoothToHide();
                        purchaseBtn1.setmMap(m);
                        purchaseBtn1.setEnabled(true);

                        barForFree.smoothToHide();
                        startFreeBtn.setEnabled(true);
                    }
                    else if (sku.equals("com.hottexasltd.purchase.1y")) {

                        ySkuDetail = skuDetails;

                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("time", "1 year");
                        m.put("price", price);

                        bar2.smoothToHide();
                        purchaseBtn2.setmMap(m);
                        purchaseBtn2.setEnabled(true);
                    }
                }
            }

            @Override
            public void onPurchasesSuccessed(List<Purchase> purchases) {

                Log.d(TAG, "--------------onPurchasesSuccessed + " + purchases.toString());
                Toast.makeText(PurchaseActivity.this, "Purchase successful", Toast.LENGTH_SHORT).show();

                // Every spinner and button is reset, whichever button started the purchase.
                bar1.smoothToHide();
                purchaseBtn1.setEnabled(true);

                barForFree.smoothToHide();
                startFreeBtn.setEnabled(true);

                bar2.smoothToHide();
                purchaseBtn2.setEnabled(true);

            }

            @Override
            public void onPurchasesFailed() {
                Log.d(TAG, "--------------onPurchasesFailed");

                // The same reset as on success, so the user can try again.
                bar1.smoothToHide();
                purchaseBtn1.setEnabled(true);

                barForFree.smoothToHide();
                startFreeBtn.setEnabled(true);

                bar2.smoothToHide();
                purchaseBtn2.setEnabled(true);
            }

            @Override
            public void onQueryPurchases(List<Purchase> purchases) {
                // Existing purchases are only logged here; nothing in the UI changes.
                Log.d(TAG, "--------------onQueryPurchases + " + purchases.toString());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The billing manager lives only as long as this activity.
        billingManager.destroy();
    }

    @Override
    public void rightBtnAction() {

    }

    @Override
    public void leftBtnAction() {

        // The back button closes the screen.
        finish();
    }
}
