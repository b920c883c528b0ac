/*
 * Names the temporary registration call and passes its params and API path on unchanged.
 */
package com.dravevia.vpnhotspot.ftCoreService.request;

import java.util.Map;

public class FTTempRegisterRequestItem extends FTBaseRequsetItem {

    public FTTempRegisterRequestItem(Map obj, String api) {
        super(obj, api);
    }
}
