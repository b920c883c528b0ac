/*
 * Holds one shared constant: the name of a shared preferences store.
 */
package com.dravevia.vpnhotspot.ftCoreService;

public class FTVPNCommon {

    public static String SharedPreferencesName = "com.dravevia.vpnhotspot.SharedPreferences";

}
