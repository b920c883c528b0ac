/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MainActivity
 * calls. A request carries nothing, since AdView loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The device id is accepted and not kept.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
