// Stand-in for the ad service's AdListener (play-services-ads is not served here): the callbacks
// that InterstitialAd calls, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
