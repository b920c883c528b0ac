/*
 * Holds the connection type and IP-ordering weights, either as defaults or read from a decoded
 * map.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

import java.util.Map;

public class VPNConnectType {
    public int connectpingipcount = 10;
    public String connecttype = "ipsec";
    public float IPConnectCountWeight = 1.0f;
    public String IPConnectOrderType = "IPConnectOrderPing";
    public float IPPingWeight = 0.03f;

    public VPNConnectType() {
    }

    /**
     * Numeric keys are parsed from toString and must exist. String keys are cast directly, so they
     * must hold a String, and an absent key gives null.
     */
    public VPNConnectType(Map dic) {
        connectpingipcount = Integer.valueOf(dic.get("connectpingipcount").toString());
        connecttype = (String) dic.get("connecttype");

        IPConnectCountWeight = Float.valueOf(dic.get("IPConnectCountWeight").toString());
        IPConnectOrderType = (String) dic.get("IPConnectOrderType");

        IPPingWeight = Float.valueOf(dic.get("IPPingWeight").toString());
    }
}
