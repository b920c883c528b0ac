/*
 * Plain holder of connection-selection settings with defaults; its public fields are set directly,
 * with no parsing or checks.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

public class FTConnectSetting {
    public float connectpingipcount = 20;
    public float IPConnectCountWeight = 1.0f;
    public String connecttype = "ipsec";
    public String IPConnectOrderType = "IPConnectOrderPing";
    public float IPPingWeight = 0.03f;

    public FTConnectSetting() {
    }
}
