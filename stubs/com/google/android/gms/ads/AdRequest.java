// Stand-in for the ad service's AdRequest (play-services-ads is not served here): a request with
// nothing in it, since the stand-in InterstitialAd fetches nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The id is dropped here, while the real builder keeps it so that device gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
