/*
 * Keeps the last tunnel state on the main thread and tells listeners of each real change. setState
 * may be called from any thread because it only posts a task. The state then changes, and
 * listeners run, later on the main looper, in the order the tasks were posted. Screens reach the
 * service through LocalBinder when they bind.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tunnel's state for the screens. The tunnel reports each change through setState, and
 * every registered listener hears of it on the main thread.
 */
public class VpnStateService extends Service {

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> mListeners = new ArrayList<>();
    private State mState = State.DISABLED;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerListener(VpnStateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Until a posted setState task runs, this still returns the old state.
     */
    public State getState() {
        return mState;
    }

    public void setState(final State state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeated state is dropped, so listeners hear only real changes.
                if (mState == state) {
                    return;
                }
                mState = state;
                // Iterates over a copy so a listener may unregister itself during the call.
                for (VpnStateListener listener : new ArrayList<>(mListeners)) {
                    listener.stateChanged();
                }
            }
        });
    }

    /**
     * Stops the tunnel, which then reports DISABLED.
     */
    public void disconnect() {
        stopService(new Intent(this, TunnelVpnService.class));
    }
}
