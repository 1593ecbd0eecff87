/*
 * Rate-limits interstitial loads through one static timestamp shared by every caller and every ad
 * unit id: the first call always loads, and later calls load only when more than the given
 * interval has passed since the last load.
 */
package com.ads.interstitial.throttle;

import android.content.Context;

import com.ads.interstitial.InterstitialAds;

public class AdThrottle { 

    private static long lastShownTime = 0;
 
    public static void loadIfIntervalElapsed(Context ctx, String adId, long millisBeforeAdDisplaying) {
        long currTime = System.currentTimeMillis();
        boolean show = true;
        
        if(lastShownTime == 0) {
            lastShownTime = currTime; 
        } else {
            // Strictly greater: with 180000 ms, a call at exactly last+180000 is refused and one
            // at last+180001 loads.
            show = lastShownTime + millisBeforeAdDisplaying < currTime;
        }
        
        if(show) {
            lastShownTime = currTime;             
            InterstitialAds.loadInterstitial(ctx, adId);
        }
    } 
}
