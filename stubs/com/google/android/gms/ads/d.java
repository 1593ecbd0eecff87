package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request builder, which no registry here serves: a() builds the
 * request that an interstitial loads.
 */
public class d {

    public d a() {
        return this;
    }
}
