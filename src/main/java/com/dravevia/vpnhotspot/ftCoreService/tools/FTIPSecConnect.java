/*
 * An IPSec connection whose name is "IPSec " followed by the server ip.
 */
package com.dravevia.vpnhotspot.ftCoreService.tools;

public class FTIPSecConnect extends FTBaseVPNConnect {

    public FTIPSecConnect(String userName, String key, String ip, String alias, String remoteID) {
        super("IPSec " + ip, userName, key, ip, alias, remoteID);
    }
}
