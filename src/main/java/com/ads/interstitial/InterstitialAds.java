/*
 * Builds interstitial objects, keeps every one it builds in a static list shared with
 * AdEventListener, and attaches that listener to each. loadInterstitial runs the steps in order:
 * construct with the context, pass the id and a freshly built d to the overloaded a methods,
 * track, then attach the listener.
 */
package com.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.d;
import com.google.android.gms.ads.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for initing Google AdMob Ads.
 */
public class InterstitialAds extends AdsBase {

    public static List interstitials;

    public static g loadInterstitial(Context ctx, String adId) {
        g ad = new g(ctx);
        ad.a(adId);
        ad.a(new d().a());
        // Tracking comes before the listener is attached, so the list already holds this entry
        // when any listener method runs.
        trackAd(ad);
        setAdListener(new AdEventListener(), ad);
        return ad;
    }


    public static void setAdListener(com.google.android.gms.ads.a provider, g ad) {
        ad.a(provider);
    }

    protected static void trackAd(g ad) {
        // Created on the first call and null until then, which is why AdEventListener checks for
        // null.
        if (interstitials == null) {
            interstitials = new ArrayList();
        }
        interstitials.add(ad);
    }
}
