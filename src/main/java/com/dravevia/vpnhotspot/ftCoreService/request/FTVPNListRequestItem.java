/*
 * Names the server list call and passes its params and API path on unchanged.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import java.util.Map;

public class FTVPNListRequestItem extends FTBaseRequsetItem {

    public FTVPNListRequestItem(Map obj, String api) {
        super(obj, api);
    }
}
