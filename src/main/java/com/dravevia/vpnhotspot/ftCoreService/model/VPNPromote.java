/*
 * Holds free-trial prompt and interstitial settings, either as defaults or from a decoded map
 * whose keys start with a capital letter, unlike the fields.
 */
package com.dravevia.vpnhotspot.ftCoreService.model;

import java.util.Map;

public class VPNPromote {
    public int startFreeTrialHideCloseButton = 0;
    public int startFreeTrialIntervalDays = 3;
    public String startFreeTrialPurchaseType = "year";

    public float showInterstitialPercent = 0.2f;

    public VPNPromote() {
    }

    /**
     * Every key must be present, because each value goes through toString before parsing.
     */
    public VPNPromote(Map dic) {
        startFreeTrialHideCloseButton = Integer.valueOf(dic.get("StartFreeTrialHideCloseButton").toString());

        startFreeTrialIntervalDays = Integer.valueOf(dic.get("StartFreeTrialIntervalDays").toString());

        startFreeTrialPurchaseType = dic.get("StartFreeTrialPurchaseType").toString();

        showInterstitialPercent = Float.valueOf(dic.get("ShowInterstitialPercent").toString());
    }

}
