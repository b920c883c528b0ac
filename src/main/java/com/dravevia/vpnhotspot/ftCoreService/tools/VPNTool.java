package com.dravevia.vpnhotspot.ftCoreService.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

import com.dravevia.vpnhotspot.ftCoreService.utils.TunnelVpnService;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnProfile;

/**
 * Starts the tunnel with a profile once the user allowed this app to run a VPN. Until then it asks
 * for that permission with request 10000, and the activity starts the connect again on the
 * answer.
 */
public class VPNTool {

    public void connectWithVpnProfile(final VpnProfile profile, final Activity activity) {
        // Callers may be on a ping thread; activities are started from the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent prepare = VpnService.prepare(activity);
                if (prepare != null) {
                    activity.startActivityForResult(prepare, 10000);
                } else {
                    Intent intent = new Intent(activity, TunnelVpnService.class);
                    intent.putExtra(TunnelVpnService.KEY_PROFILE, profile);
                    activity.startService(intent);
                }
            }
        });
    }
}
