/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MainActivity
 * overrides. AdView never calls it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
