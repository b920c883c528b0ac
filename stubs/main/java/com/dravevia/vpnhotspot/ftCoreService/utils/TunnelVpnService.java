/*
 * Stand-in for the IKEv2 tunnel engine, a device-level component that is not rebuilt here. It
 * takes the profile VPNTool starts it with and reports to VpnStateService: CONNECTING, then
 * CONNECTED when the profile names a gateway, username, password and certificate alias, else
 * DISABLED. Stopping it reports DISABLED. It opens no tunnel and sends no packet.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TunnelVpnService extends VpnService {

    public static final String KEY_PROFILE = "profile";

    private VpnStateService mStateService;
    private final List<VpnStateService.State> mPending = new ArrayList<>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mStateService = ((VpnStateService.LocalBinder) binder).getService();
            for (VpnStateService.State state : mPending) {
                mStateService.setState(state);
            }
            mPending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mStateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = (VpnProfile) intent.getSerializableExtra(KEY_PROFILE);
        report(VpnStateService.State.CONNECTING);
        boolean complete = profile != null && !TextUtils.isEmpty(profile.getGateway())
                && !TextUtils.isEmpty(profile.getUsername()) && !TextUtils.isEmpty(profile.getPassword())
                && !TextUtils.isEmpty(profile.getCertificateAlias());
        report(complete ? VpnStateService.State.CONNECTED : VpnStateService.State.DISABLED);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        report(VpnStateService.State.DISABLED);
        unbindService(mConnection);
        super.onDestroy();
    }

    private void report(VpnStateService.State state) {
        if (mStateService != null) {
            mStateService.setState(state);
        } else {
            mPending.add(state);
        }
    }
}
