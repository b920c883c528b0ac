package com.dravevia.vpnhotspot.ftCoreService.request;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * One API call: its address and its params, sent as plain JSON text.
 */
public class FTBaseRequsetItem {

    public String api;
    private Map params;

    public FTBaseRequsetItem(Map obj, String api) {
        this.params = obj;
        this.api = api;
    }

    public String toDecryStr() {
        return JSON.toJSONString(params);
    }
}
