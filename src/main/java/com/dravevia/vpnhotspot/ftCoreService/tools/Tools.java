/*
 * Gathers app-wide helpers. It keeps two settings in the app's private shared preferences: the
 * chosen location and a per-install id. It also supplies device and app details for requests and
 * the feedback mail, display names for location codes, and the server's date format. Every
 * preferences call goes through getSharedPreferences, which needs the context that
 * StrongSwanApplication.onCreate stores, so none of these may run before that.
 */
package com.dravevia.vpnhotspot.ftCoreService.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dravevia.vpnhotspot.ftCoreService.FTVPNCommon;
import com.dravevia.vpnhotspot.ftCoreService.utils.StrongSwanApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Tools {

    private static final String kSelectedCountryCodeKey = "com.dravevia.vpnhotspot.selectedCountryCode";
    private static final String kUUIDKey = "com.dravevia.vpnhotspot.uuid";

    public static SharedPreferences getSharedPreferences() {
        return StrongSwanApplication.getContext().getSharedPreferences(FTVPNCommon.SharedPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * The location the user picked last, or null before any pick.
     */
    public static String getStoredCountryCode() {
        return getSharedPreferences().getString(kSelectedCountryCodeKey, null);
    }

    public static void storeSelectedCountryCode(String countryCode) {
        // apply writes to disk in the background, but a read right after still sees the new value
        // through the same preferences object.
        getSharedPreferences().edit().putString(kSelectedCountryCodeKey, countryCode).apply();
    }

    /**
     * Made once and kept, so it stays the same for this install.
     */
    public static synchronized String getUUID() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String uuid = sharedPreferences.getString(kUUIDKey, null);
        // synchronized together with commit, which writes before it returns, keeps two first calls
        // from storing two different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(kUUIDKey, uuid).commit();
        }
        return uuid;
    }

    public static String device() {
        return Build.MODEL;
    }

    public static String deviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String OSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String appVersion() {
        Context context = StrongSwanApplication.getContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; that case and a missing package
            // both give an empty string.
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = StrongSwanApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * "auto" gives "Auto", "US" gives "United States", and "US-Dallas" gives
     * "United States - Dallas".
     */
    public static String countryNameOfCode(String code) {
        if (code.equals("auto")) {
            return "Auto";
        }
        // A limit of 2 splits only at the first dash, so "US-Salt-Lake" gives "United States -
        // Salt-Lake".
        String[] parts = code.split("-", 2);
        String name = new Locale("", parts[0]).getDisplayCountry(Locale.US);
        return parts.length > 1 ? name + " - " + parts[1] : name;
    }

    /**
     * The feedback mail's subject ("sub") and body ("body") with the app and device details.
     */
    public static HashMap<String, String> buildFeedBackMeg() {
        HashMap<String, String> msg = new HashMap<>();
        msg.put("sub", getAppName() + " Feedback");
        // The body ends with a blank line so the user's own text starts apart from the details.
        msg.put("body", "App version: " + appVersion() + "\nDevice: " + deviceName() + "\nAndroid: " + OSVersion() + "\n\n");
        return msg;
    }

    /**
     * The UTC "dd MMM yyyy HH:mm:ss" text the server uses for dates.
     */
    public static String ms2Date(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; for
        // example, 0 gives "01 Jan 1970 00:00:00".
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(millis));
    }
}
