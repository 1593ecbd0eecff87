/*
 * Listener that InterstitialAds.loadInterstitial attaches to each object it builds, working on the
 * static list that trackAd fills: a() calls a() on every tracked entry, c() empties the list, and
 * a(int), b() and d() do nothing.
 */
package com.ads.interstitial;

import com.google.android.gms.ads.g;

import java.util.List;

/**
 * Ad listener that shows the tracked interstitials and clears the tracked list.
 */
class AdEventListener extends com.google.android.gms.ads.a {

    @Override
    public void a (int i) {

    }

    @Override
    public void a() {
        if (InterstitialAds.interstitials != null) {
            // The raw list holds only what trackAd adds, so each element is a g.
            for (g ad : (List<g>) InterstitialAds.interstitials) {
                ad.a();
            }
        }

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        if (InterstitialAds.interstitials != null) {
            InterstitialAds.interstitials.clear();
        }
    }

    @Override
    public void d() {

    }
}
