/*
 * Supplies the API base URL from a lazily created singleton. The URL is read once from shared
 * preferences, with a built-in default, and then cached in memory; setCurrentUrl updates both the
 * cache and the stored value.
 */
package com.dravevia.vpnhotspot.ftCoreService.manager;

import android.content.SharedPreferences;

import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

public class UrlManager {
    private static UrlManager instance = null;

    private String kCurrentApiHeaderKey = "com.dravevia.vpnhotspot.currentApiHeaderKey"; //标记apiHeader的key

    private String currentUrl = null;

    public static synchronized UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentUrl() {
        if (currentUrl == null) {
            SharedPreferences sharedPreferences = Tools.getSharedPreferences();
            // The default is used only when no URL is stored; after the first read the cached
            // value is returned without touching preferences.
            currentUrl = sharedPreferences.getString(kCurrentApiHeaderKey, "https://api.service.example");
        }
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        // A null URL is ignored, so the cache cannot be cleared through this setter.
        if (currentUrl == null) return;
        this.currentUrl = currentUrl;

        SharedPreferences sp = Tools.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(kCurrentApiHeaderKey, currentUrl);
        // apply writes in the background, but the cache is already set, so getCurrentUrl returns
        // the new value at once.
        editor.apply();
    }
}
