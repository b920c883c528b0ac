/*
 * Tests of the buying flows on PurchaseActivity and StartActivity against a BillingClient whose
 * next purchase is approved or not through a test switch. The @After hook puts that switch back to
 * false so that an approval cannot carry into another test. Billing answers and UI resets arrive
 * as main-looper tasks, so each step runs idle before checking.
 */
package com.dravevia.vpnhotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.dravevia.vpnhotspot.activities.PurchaseActivity;
import com.dravevia.vpnhotspot.activities.StartActivity;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTestBase {

    @After
    public void unpaid() {
        // Resets approval so the next test starts with purchases unapproved.
        BillingClient.setNextPurchaseApprovedForTest(false);
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where billing results and button
        // resets land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean allEnabled(PurchaseActivity screen) {
        return view(screen, R.id.purchaseBtn1).isEnabled() && view(screen, R.id.purchaseBtn2).isEnabled()
                && view(screen, R.id.purchaseBtn3).isEnabled();
    }

    @Test
    public void purchaseScreenShowsPricesAndBuysOnlyWhenPaid() {
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();

        assertTrue(allEnabled(screen));
        assertEquals("1 month\n$4.99", ((Button) view(screen, R.id.purchaseBtn1)).getText().toString());
        assertEquals("1 year\n$29.99", ((Button) view(screen, R.id.purchaseBtn2)).getText().toString());
        for (int bar : new int[] {R.id.progressBar1, R.id.progressBar2, R.id.progressBar3}) {
            assertEquals(View.GONE, view(screen, bar).getVisibility());
        }

        view(screen, R.id.purchaseBtn1).performClick();
        // While a purchase is pending, all three buttons are disabled and the progress bar of the
        // clicked one is visible.
        assertFalse(view(screen, R.id.purchaseBtn1).isEnabled() || view(screen, R.id.purchaseBtn2).isEnabled()
                || view(screen, R.id.purchaseBtn3).isEnabled());
        assertEquals(View.VISIBLE, view(screen, R.id.progressBar1).getVisibility());
        // An unapproved purchase re-enables the buttons and shows no toast.
        idle();
        assertTrue(allEnabled(screen));
        assertNull(ShadowToast.getLatestToast());

        BillingClient.setNextPurchaseApprovedForTest(true);
        view(screen, R.id.purchaseBtn2).performClick();
        idle();
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(allEnabled(screen));

        view(screen, R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a fresh start screen and taps its free-trial button, which begins a purchase of the
     * promoted plan.
     */
    private StartActivity startScreenBuying() {
        StartActivity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        view(screen, R.id.startFreeBtn).performClick();
        idle();
        return screen;
    }

    /**
     * Scans the StartActivity log tag for a success line that names the SKU; the log is the only
     * trace of which plan was bought.
     */
    private static boolean bought(String sku) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartActivity")) {
            if (item.msg.contains("onPurchasesSuccessed") && item.msg.contains(sku)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startScreenBuysThePromotedPlan() {
        StartActivity unpaid = startScreenBuying();
        // Without approval the start screen stays open.
        assertFalse(unpaid.isFinishing());

        BillingClient.setNextPurchaseApprovedForTest(true);
        StartActivity yearly = startScreenBuying();
        assertTrue(yearly.isFinishing());
        // With the promotion as synced, the yearly subscription is bought.
        assertTrue(bought(Common.kSubFor1YearID));
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());

        // Changing the promoted purchase type to "month" makes the next tap buy the monthly SKU.
        UserManager.getInstance().getPromote().startFreeTrialPurchaseType = "month";
        BillingClient.setNextPurchaseApprovedForTest(true);
        assertTrue(startScreenBuying().isFinishing());
        assertTrue(bought(Common.kSubFor1MonthID));

        StartActivity closing = Robolectric.buildActivity(StartActivity.class).setup().get();
        view(closing, R.id.startInterfaceCloseBtn).performClick();
        assertTrue(closing.isFinishing());
    }
}
