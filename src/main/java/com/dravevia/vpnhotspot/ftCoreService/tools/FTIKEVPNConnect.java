/*
 * An IKEv2 connection whose name is "IKEv2 " followed by the server ip.
 */
package com.dravevia.vpnhotspot.ftCoreService.tools;

public class FTIKEVPNConnect extends FTBaseVPNConnect {

    public FTIKEVPNConnect(String userName, String key, String ip, String alias, String remoteID) {
        super("IKEv2 " + ip, userName, key, ip, alias, remoteID);
    }
}
