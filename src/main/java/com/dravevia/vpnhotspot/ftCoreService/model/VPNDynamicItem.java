/*
 * Wraps one dynamic server entry from a decoded map. "valid" is cast straight to int, so it must
 * be an Integer, while "id" accepts any type.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

import java.util.Map;

public class VPNDynamicItem {
    public String date;
    public String ip;
    public int vaild;
    public String type;
    public String _id;

    public VPNDynamicItem(Map mapItem) {
        _id = mapItem.get("id").toString();
        ip = (String) mapItem.get("ip");
        type = (String) mapItem.get("type");
        vaild = (int) mapItem.get("valid");
        date = (String) mapItem.get("date");
    }
}
