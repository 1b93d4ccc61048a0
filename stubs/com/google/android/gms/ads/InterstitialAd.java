// Stand-in for the ad service's InterstitialAd (play-services-ads is not served here, and an ad
// service is not rebuilt). Like the real service it reports a load later, not inside loadAd: the
// load is posted to the main thread, then isLoaded() is true and the listener's onAdLoaded() runs.
// show() shows nothing; it only logs that it was asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and every load succeeds, unlike the real ad, which can fail and then
     * calls onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show asked for ad unit " + adUnitId + " in " + context.getPackageName());
    }
}
