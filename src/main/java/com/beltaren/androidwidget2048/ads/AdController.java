/*
 * Decides whether to request an interstitial. Nothing happens until the stored maximum of
 * NU_max_score in TABLE_USER exceeds 300. After that, both the small and the full path go through
 * AdThrottle with a three-minute interval and differ only in the ad unit id. They share
 * AdThrottle's single timestamp, so a load on one path holds off the other.
 */
package com.beltaren.androidwidget2048.ads;

import android.content.Context;

import com.ads.interstitial.throttle.AdThrottle;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

public class AdController {

    private static AdController instance;

    /**
     * Lazy singleton; the instance holds no state, so every decision is recomputed per call.
     */
    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private boolean hasHighScore() {
        boolean result = false;
        try {
            final Record maxRecord = RecordQuery.getInstance()
                                                .findMax("ANDROID_WIDGET_2048_DB", "TABLE_USER",
                                                         "NU_max_score");
            final Integer maxScore = maxRecord.getInteger(RecordQuery.maxOf("NU_max_score"));
            // Strictly above 300: a max score of 300 shows no ads, 301 does; any exception from
            // the query is logged and counts as no high score.
            if (maxRecord != null && maxScore != null && maxScore > 300) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showAds(final Context ctx, boolean isSmall) {
        boolean highScoreReached = hasHighScore();
        if (isSmall && !highScoreReached) {
            return;
        }
        if (!isSmall) {
            if (highScoreReached) {
                // 180000 ms is three minutes between loads.
                final long millisBeforeAdDisplayed = 180000L;
                AdThrottle.loadIfIntervalElapsed(ctx, "YOUR_AD_UNIT_ID",
                                                 millisBeforeAdDisplayed);
            }
        } else {
            if (highScoreReached) {
                final long millisBeforeAdDisplayed = 180000L;
                AdThrottle.loadIfIntervalElapsed(ctx, "YOUR_SMALL_AD_UNIT_ID",
                                                 millisBeforeAdDisplayed);
            }
        }
    }
}
