package com.dravevia.vpnhotspot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravevia.vpnhotspot.activities.MainActivity;
import com.dravevia.vpnhotspot.ftCoreService.manager.UrlManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.UserManager;
import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.model.VPNAccount;
import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;
import com.dravevia.vpnhotspot.ftCoreService.utils.TunnelVpnService;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnStateService;
import com.dravevia.vpnhotspot.standin.VendorServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part for every test: the vendor server stand-in on the proxy setting, a fresh app
 * (singletons dropped), VpnStateService served to bindService, and the tunnel stand-in run when
 * the app starts or stops it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected VendorServer server;
    protected Application app;
    protected VpnStateService stateService;

    @Before
    public void startHost() throws Exception {
        for (Class<?> c : new Class<?>[] {VPNDataManager.class, UserManager.class, UrlManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new VendorServer();
        server.install(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
        stateService = Robolectric.setupService(VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), stateService.onBind(null));
    }

    @After
    public void stopHost() throws Exception {
        server.close();
    }

    /** Idles the main looper until the condition holds, for 20 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String username() {
        return Tools.getUUID() + "VPNHOTSPOT";
    }

    protected static VPNAccount account() {
        return VPNDataManager.getInstance().getVpnAccount();
    }

    /** The server knows this install's user already, with the given expiration. */
    protected Map<String, Object> registerUser(long expirationMillis) {
        Map<String, Object> user = new HashMap<>();
        user.put("username", username());
        user.put("value", "secret-value");
        user.put("psk", "secret-psk");
        user.put("expiration", Tools.ms2Date(expirationMillis));
        server.users.put(username(), user);
        return user;
    }

    /** Sets the account's expiration through the app's own call and waits for its success. */
    protected static void changeExpiration(long millis) {
        final boolean[] done = new boolean[1];
        UserManager.getInstance().changeExpForUsername(Tools.ms2Date(millis), (success, error, code) -> done[0] = success);
        waitFor("the expiration change", () -> done[0]);
    }

    protected MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity after its sync with the server (VPN list, then user info) has finished. */
    protected MainActivity syncedMain() {
        MainActivity main = launchMain();
        waitForSync();
        return main;
    }

    /** Waits for the sync a MainActivity started, and for the certificate from the config file. */
    protected static void waitForSync() {
        waitFor("the sync", () -> Tools.getSharedPreferences().getLong("com.hottexasltd.lastcheckdatatime", 0) > 0
                && !VPNDataManager.getInstance().alias.isEmpty());
    }

    /** Runs the tunnel stand-in for the app's next startService, as the device would. */
    protected ServiceController<TunnelVpnService> runNextTunnel() {
        Intent[] started = new Intent[1];
        waitFor("the app to start the tunnel", () -> (started[0] = nextTunnelStart()) != null);
        ServiceController<TunnelVpnService> tunnel = Robolectric.buildService(TunnelVpnService.class, started[0]);
        tunnel.create().startCommand(0, 1);
        return tunnel;
    }

    /** The app's next start of the tunnel (bindService calls count as starts in Robolectric). */
    protected Intent nextTunnelStart() {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(TunnelVpnService.class.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The class names of the activities started since the last call (both of Robolectric's lists). */
    protected static List<String> startedActivities(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            continue;
        }
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    protected static <T extends View> T view(android.app.Activity activity, int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }
}
