/*
 * Names the expiry update call and passes its params and API path on unchanged.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import java.util.Map;

public class FTUpdateUserExpRequestItem extends FTBaseRequsetItem {

    public FTUpdateUserExpRequestItem(Map obj, String api) {
        super(obj, api);
    }
}
