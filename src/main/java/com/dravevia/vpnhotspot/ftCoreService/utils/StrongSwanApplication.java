package com.dravevia.vpnhotspot.ftCoreService.utils;

import android.app.Application;
import android.content.Context;

import java.security.Security;

/**
 * The application: keeps its context for classes that have none, and registers the
 * "LocalCertificateStore" KeyStore that VPNManager names the server's CA certificate with.
 */
public class StrongSwanApplication extends Application {

    private static Context mContext;

    static {
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
