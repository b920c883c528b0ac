/*
 * Tests of MainActivity's launch state, its two navigation buttons, recreation and the back key,
 * plus the two rules that block use: an expired account and an unsupported client region.
 * syncedMain builds a main screen and waits for the server sync, and the expiry and region rules
 * are checked after that sync.
 */
package com.dravevia.vpnhotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dravevia.vpnhotspot.activities.MainActivity;
import com.dravevia.vpnhotspot.activities.PurchaseActivity;
import com.dravevia.vpnhotspot.activities.StartActivity;
import com.dravevia.vpnhotspot.activities.setting.SettingActivity;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {

    @Test
    public void launchShowsTheMainScreenAndOpensTheStartScreenOnce() {
        MainActivity main = syncedMain();

        // The first launch opens the start screen; a second main screen in the same test opens
        // nothing.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((Switch) view(main, R.id.switchBtn)).isChecked());
        assertEquals("Disconnected", view(main, R.id.animationView).getContentDescription());
        assertEquals("Auto", ((TextView) view(main, R.id.textView)).getText().toString());
        assertNotNull(main.mService);

        view(main, R.id.btn_left).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(main, R.id.btn_right).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity again = syncedMain();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aRecreatedScreenKeepsOneSetOfFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForSync();
        // After recreation the fragment manager holds exactly 3 fragments, so the restored ones
        // are not added again, and the switch still responds.
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        view(main, R.id.switchBtn).performClick();
        assertEquals("Connecting", view(main, R.id.animationView).getContentDescription());
    }

    @Test
    public void backKeyMovesTheTaskToTheBackground() {
        MainActivity main = syncedMain();

        // onKeyDown consumes back by moving the task to the background instead of finishing the
        // activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiryRuleShowsTheBannerAndForcesAuto() {
        registerUser(System.currentTimeMillis() + 86400000L);
        syncedMain();
        // The stored code is written before a second screen is built, so that screen reads "JP" at
        // setup and shows "Japan" while the account is paid and the ad banner is hidden.
        Tools.storeSelectedCountryCode("JP");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForSync();

        assertEquals(View.GONE, view(main, R.id.adView).getVisibility());
        assertEquals("Japan", ((TextView) view(main, R.id.textView)).getText().toString());

        changeExpiration(System.currentTimeMillis() - 60000);
        // Pausing and resuming makes the screen check the expiry again. Once it has passed, the
        // banner shows and the selection resets to Auto, stored as "auto".
        controller.pause().resume();

        assertEquals(View.VISIBLE, view(main, R.id.adView).getVisibility());
        assertEquals("Auto", ((TextView) view(main, R.id.textView)).getText().toString());
        assertEquals("auto", Tools.getStoredCountryCode());
    }

    @Test
    public void regionRuleAlertsAfterUserInfoAndRefusesToConnect() {
        // A client country of "XX" in the server data brings up the region alert once user info
        // arrives.
        server.data.put("clientCountry", "XX");
        MainActivity main = syncedMain();
        waitFor("the region alert", () -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.region_canuse),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        Switch connect = view(main, R.id.switchBtn);
        connect.performClick();

        assertFalse(connect.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the start screen was ever started, so the refused click never asked for VPN
        // permission.
        assertEquals(java.util.Collections.singletonList(StartActivity.class.getName()), startedActivities(main));
        assertNull(nextTunnelStart());
    }
}
