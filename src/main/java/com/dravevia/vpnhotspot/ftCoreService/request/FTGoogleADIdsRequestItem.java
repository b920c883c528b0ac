/*
 * Request item that carries an app bundle id in addition to the map and api passed to the base
 * item.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import java.util.Map;

public class FTGoogleADIdsRequestItem extends FTBaseRequsetItem {

    public String appbundleid;

    public FTGoogleADIdsRequestItem(Map obj,String api) {
        super(obj,api);
    }

    public String getAppbundleid() {
        return appbundleid;
    }

    public void setAppbundleid(String appbundleid) {
        this.appbundleid = appbundleid;
    }
}
