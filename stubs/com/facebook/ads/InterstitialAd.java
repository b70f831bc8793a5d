package com.facebook.ads;

/**
 * Stand-in for the second ad network's interstitial: the activities only declare a field of it.
 */
public class InterstitialAd {
}
