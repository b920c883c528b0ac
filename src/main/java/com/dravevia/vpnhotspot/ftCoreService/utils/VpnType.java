package com.dravevia.vpnhotspot.ftCoreService.utils;

/**
 * How the tunnel authenticates: IKEv2 with EAP (username and password), the server proven by its
 * CA certificate.
 */
public enum VpnType {
    IKEV2_EAP
}
