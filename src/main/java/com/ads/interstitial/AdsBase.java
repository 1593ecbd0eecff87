package com.ads.interstitial;

/**
 * Base of the interstitial helpers; InterstitialAds keeps all its members static, so it holds none.
 */
public abstract class AdsBase {
}
