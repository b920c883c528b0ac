/*
 * Holds account and polling settings for the VPN service, either as field defaults or copied from
 * a decoded map by the map constructor. isOverDue compares the stored expiration text with the
 * current time, reading both through the same UTC date pattern.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

import com.dravevia.vpnhotspot.ftCoreService.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class VPNAccount {
    public String expiration = "16 Jan 2018 10:10:10";
    public String userNameFromService = "";
    public String psk = "YOUR_PSK";
    public String value = "YOUR_VALUE";
    public int vpnlistupdateminute = 5;
    public int vpnmaxconnectcount = 5;
    public int vpnuserdeviceupdateminute = 3;
    public boolean mustupdate = false;
    public boolean regioncanuse = false;

    public VPNAccount() {
    }

    /**
     * Each key is read through toString, so every listed key must be present. Numeric entries may
     * be numbers or numeric strings. mustupdate and regioncanuse become true for any nonzero
     * value, so "1" gives true and "0" gives false.
     */
    public VPNAccount(Map dic) {
        String e = dic.get("expiration").toString();
        expiration = (e != null) ? e : "16 Jan 2018 11:50:14";
        userNameFromService = dic.get("username").toString();
        psk = dic.get("psk").toString();
        value = dic.get("value").toString();
        vpnlistupdateminute = Integer.valueOf(dic.get("vpnlistupdateminute").toString());
        vpnmaxconnectcount = Integer.valueOf(dic.get("vpnmaxconnectcount").toString());
        vpnuserdeviceupdateminute = Integer.valueOf(dic.get("vpnuserdeviceupdateminute").toString());
        mustupdate = Integer.valueOf(dic.get("mustupdate").toString()) != 0;
        regioncanuse = Integer.valueOf(dic.get("regioncanuse").toString()) != 0;
    }

    public boolean isOverDue() {
        if (expiration == null) {
            return true;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String sDue = expiration;
            Date dDue = null;
            Date dNow = null;
            try {
                dDue = df.parse(sDue);
                // The current time goes through Tools.ms2Date and back through df. Its text must
                // match dd MMM yyyy HH:mm:ss, or parsing fails and the method reports overdue.
                String strDate = Tools.ms2Date(System.currentTimeMillis());
                dNow = df.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            // Overdue unless the due date is strictly later, so an expiration equal to now counts
            // as overdue.
            return (dDue.compareTo(dNow) > 0) ? false : true;
        }
    }

}
