/*
 * Ties one set of credentials to one server. getProfile looks up the stored profile for the
 * gateway ip in VPNDataManager. It then overwrites that profile's name, username, password, CA
 * certificate alias and remote identity with the values fixed at construction. The constructor is
 * package-private, so creation is left to the subclasses, which only choose the name prefix.
 */
package com.dravevia.vpnhotspot.ftCoreService.tools;

import com.dravevia.vpnhotspot.ftCoreService.manager.VPNDataManager;
import com.dravevia.vpnhotspot.ftCoreService.utils.VpnProfile;

/**
 * A connection to one server: the profile for its gateway with the given credentials, CA
 * certificate alias and server identity.
 */
public class FTBaseVPNConnect {

    private String name;
    private String userName;
    private String key;
    private String ip;
    private String alias;
    private String remoteID;

    FTBaseVPNConnect(String name, String userName, String key, String ip, String alias, String remoteID) {
        this.name = name;
        this.userName = userName;
        this.key = key;
        this.ip = ip;
        this.alias = alias;
        this.remoteID = remoteID;
    }

    public VpnProfile getProfile() {
        VpnProfile profile = VPNDataManager.getInstance().profileWithIp(ip);
        profile.setName(name);
        profile.setUsername(userName);
        profile.setPassword(key);
        profile.setCertificateAlias(alias);
        profile.setRemoteId(remoteID);
        return profile;
    }
}
