/*
 * Names the user info call and passes its params and API path on unchanged.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import java.util.Map;

public class FTUserInfoRequestItem extends FTBaseRequsetItem {

    public FTUserInfoRequestItem(Map obj, String api) {
        super(obj, api);
    }
}
