/*
 * Describes one VPN server, filled from a decoded map. ping and weight start at 9999, and id comes
 * from the object's identity hash.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

import java.util.Map;

public class VPNItem {

    public int count = 0;
    public String countryCode = "US";
    public String city = "";
    public String ip = "";
    public int p2p = 0;

    public String id = String.valueOf(hashCode());
    public String type = "";

    public double ping = 9999;
    public double weight = 9999;

    public VPNItem() {
    }

    public VPNItem(Map dic) {

        // Any failing read is caught and logged, so the fields after it keep their defaults. For
        // example, a missing "p2p" leaves p2p at 0 while the earlier fields are already set.
        try {
            ping = 9999.9f;

            count = (int) dic.get("count");
            countryCode = (String) dic.get("country");
            id = String.valueOf(hashCode());
            ip = (String) dic.get("ip");
            city = (String) dic.get("city");

            p2p = Integer.valueOf(dic.get("p2p").toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
