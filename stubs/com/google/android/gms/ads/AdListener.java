package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: the stand-in InterstitialAd never calls it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
