/*
 * Robolectric tests that drive MainActivity's connect switch and location selector, then check
 * which gateway each started TunnelVpnService receives and how the switch and status label follow.
 * Most tests begin with paidMain, which gives the screen an account that is not overdue and clears
 * the activities already started. Each tunnel is started with runNextTunnel, and its VpnProfile is
 * read from the start intent. A drop is simulated by setting the shared stateService to DISABLED.
 * After a drop the next tunnel start shows the next gateway, and once the candidate list is used
 * up no tunnel starts at all.
 */
package com.dravevia.vpnhotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravevia.vpnhotspot.activities.MainActivity;
import com.dravevia.vpnhotspot.activities.countryList.CountryListActivity;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.utils.TunnelVpnService;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnProfile;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnStateService;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnType;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

public class ConnectTest extends AppTestBase {

    /**
     * Set by paidMain; connectSwitch and choose read it, so paidMain must run first in each test
     * that uses them.
     */
    private MainActivity main;

    private MainActivity paidMain() {
        // 86400000 ms is 24 hours, so the registered account expires one day after now.
        registerUser(System.currentTimeMillis() + 86400000L);
        main = syncedMain();
        // Registering alone does not unlock paid servers; the test waits until synced user info
        // reports the account as not overdue.
        waitFor("user info", () -> !account().isOverDue());
        // The returned list is discarded; the call takes activities started so far, such as the
        // start screen, off the queue so that later lookups see only requests made by the test.
        startedActivities(main);
        return main;
    }

    private Switch connectSwitch() {
        return view(main, R.id.switchBtn);
    }

    private String connectedGateway(ServiceController<TunnelVpnService> tunnel) {
        // The profile is read from the start intent before the wait. Waiting for CONNECTED ensures
        // a later DISABLED acts on a live tunnel.
        VpnProfile profile = (VpnProfile) tunnel.getIntent().getSerializableExtra(TunnelVpnService.KEY_PROFILE);
        waitFor("the tunnel state", () -> stateService.getState() == VpnStateService.State.CONNECTED);
        return profile.getGateway();
    }

    /** The selector's own path: the list screen answers with this code. */
    private void choose(String code) {
        // Clicking the location label starts the list screen for a result. The list screen never
        // runs here; its answer is delivered straight back with the list's result code and the
        // chosen code.
        view(main, R.id.textView).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(CountryListActivity.kSelectedCountryCode, code);
        shadowOf(main).receiveResult(request, CountryListActivity.kCountryListResultCode, answer);
    }

    @Test
    public void switchOnAsksPermissionThenConnectsToTheBestServer() {
        paidMain();
        connectSwitch().performClick();

        // The animation view's content description holds the status text, which already reads
        // "Connecting" before permission is granted.
        assertEquals("Connecting", view(main, R.id.animationView).getContentDescription());
        ShadowActivity.IntentForResult permission = shadowOf(main).getNextStartedActivityForResult();
        // 10000 is the request code this screen uses when it asks for VPN permission.
        assertEquals(10000, permission.requestCode);
        // A null prepare result makes VpnService.prepare report that permission is already held,
        // so starting the tunnel does not ask again.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_OK, null);

        ServiceController<TunnelVpnService> tunnel = runNextTunnel();
        VpnProfile profile = (VpnProfile) tunnel.getIntent().getSerializableExtra(TunnelVpnService.KEY_PROFILE);
        assertEquals("127.0.0.2", profile.getGateway());
        assertEquals(username(), profile.getUsername());
        assertEquals("secret-value", profile.getPassword());
        assertEquals(VPNDataManager.getInstance().alias, profile.getCertificateAlias());
        assertTrue(profile.getCertificateAlias().startsWith("local:"));
        assertEquals("vpn.service.example", profile.getRemoteId());

        waitFor("connected", () -> "Connected".equals(view(main, R.id.animationView).getContentDescription()));
        assertTrue(connectSwitch().isChecked());
    }

    @Test
    public void aDropTriesTheNextServerAndSwitchOffStopsTheTunnel() {
        paidMain();
        ShadowVpnService.setPrepareResult(null);
        connectSwitch().performClick();
        assertEquals("127.0.0.2", connectedGateway(runNextTunnel()));

        // Setting DISABLED while connected acts as a drop; the screen answers by starting a tunnel
        // to the next gateway, 127.0.0.8.
        stateService.setState(VpnStateService.State.DISABLED);
        ServiceController<TunnelVpnService> next = runNextTunnel();
        assertEquals("127.0.0.8", connectedGateway(next));

        connectSwitch().performClick();
        // Switching off stops the tunnel service; destroying the running controller is what moves
        // the state to DISABLED.
        assertEquals(TunnelVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        next.destroy();
        waitFor("disabled", () -> stateService.getState() == VpnStateService.State.DISABLED);
        assertFalse(connectSwitch().isChecked());
        assertEquals("Disconnected", view(main, R.id.animationView).getContentDescription());
        // Unlike a drop, a user switch-off starts no further tunnel.
        assertNull(nextTunnelStart());
    }

    @Test
    public void aCountryUsesOnlyItsServersUntilTheListIsExhausted() {
        paidMain();
        ShadowVpnService.setPrepareResult(null);
        // With Japan chosen, only .5 and .6 are tried. After the second drop there is nothing left
        // to try, so the switch turns off.
        choose("JP");
        connectSwitch().performClick();
        assertEquals("127.0.0.5", connectedGateway(runNextTunnel()));
        stateService.setState(VpnStateService.State.DISABLED);
        assertEquals("127.0.0.6", connectedGateway(runNextTunnel()));

        stateService.setState(VpnStateService.State.DISABLED);
        waitFor("disconnected", () -> !connectSwitch().isChecked());
        assertNull(nextTunnelStart());
        assertEquals("Disconnected", view(main, R.id.animationView).getContentDescription());
    }

    @Test
    public void manyServersWithEqualCountsStillSortByCount() {
        JSONArray servers = new JSONArray();
        for (int i = 0; i < 32; i++) {
            servers.add(new JSONObject().fluentPut("count", i % 2).fluentPut("country", "FR")
                    .fluentPut("ip", "127.0.1." + i).fluentPut("city", "Paris").fluentPut("p2p", 0));
        }
        // The list is replaced before paidMain so that the sync loads these servers.
        server.data.put("vpn_list", servers);
        paidMain();
        ShadowVpnService.setPrepareResult(null);
        choose("FR");
        connectSwitch().performClick();
        assertEquals("127.0.1.1", connectedGateway(runNextTunnel()));
    }

    @Test
    public void aCityUsesOnlyThatCitysServers() {
        paidMain();
        ShadowVpnService.setPrepareResult(null);
        // A city is chosen by a country-city code; only the Seattle server .4 is used, and one
        // drop ends the connection.
        choose("US-Seattle");
        connectSwitch().performClick();
        assertEquals("127.0.0.4", connectedGateway(runNextTunnel()));
        stateService.setState(VpnStateService.State.DISABLED);
        waitFor("disconnected", () -> !connectSwitch().isChecked());
    }

    @Test
    public void anExpiredAccountUsesTheFreeList() {
        paidMain();
        // The expiry is moved one second into the past after the screen is up, so the connect
        // click picks from the free list, .10 and then .11.
        changeExpiration(System.currentTimeMillis() - 1000);
        ShadowVpnService.setPrepareResult(null);

        connectSwitch().performClick();
        assertEquals("127.0.0.10", connectedGateway(runNextTunnel()));
        stateService.setState(VpnStateService.State.DISABLED);
        assertEquals("127.0.0.11", connectedGateway(runNextTunnel()));
    }

    @Test
    public void pingOrderPutsTheLightestWeightFirst() {
        // The order type is changed before sync so the loaded settings carry it. Under ping order
        // .11 comes first, ahead of .2 under the default order.
        server.data.getJSONObject("VPNConnectType").put("IPConnectOrderType", "IPConnectOrderPing");
        paidMain();
        ShadowVpnService.setPrepareResult(null);

        connectSwitch().performClick();
        assertEquals("127.0.0.11", connectedGateway(runNextTunnel()));
    }

    @Test
    public void profileForAGatewayCarriesTheAccount() {
        paidMain();
        // profileWithIp builds a profile for one gateway without connecting, filling in the
        // account, certificate alias and remote id.
        VpnProfile profile = VPNDataManager.getInstance().profileWithIp("127.0.0.9");

        assertEquals("127.0.0.9", profile.getGateway());
        assertEquals(VpnType.IKEV2_EAP, profile.getVpnType());
        assertEquals(username(), profile.getUsername());
        assertEquals("secret-value", profile.getPassword());
        assertEquals(VPNDataManager.getInstance().alias, profile.getCertificateAlias());
        assertEquals("vpn.service.example", profile.getRemoteId());
        // vpnItemForIP returns a list of entries for an address; the first entry for .5 is in
        // Tokyo.
        assertEquals("Tokyo", VPNDataManager.getInstance().vpnItemForIP("127.0.0.5").get(0).city);
    }
}
