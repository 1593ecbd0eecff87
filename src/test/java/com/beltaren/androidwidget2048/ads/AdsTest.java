package com.beltaren.androidwidget2048.ads;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ads.interstitial.InterstitialAds;
import com.beltaren.androidwidget2048.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 8: an interstitial past a best score of 300, at most every 3 minutes. */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that the throttle reads the looper's clock, which the test moves on
@Config(instrumentedPackages = "com.ads.interstitial.throttle")
public class AdsTest {

    @Test
    public void adsLoadPastABestOf300AtMostEveryThreeMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        clearDatabase();
        saveBestScore(300);
        // A best of exactly 300 is not past 300, so neither call loads an ad.
        MainActivity.showAds(app, false);
        MainActivity.showAds(app, true);
        assertNull(InterstitialAds.interstitials);

        // 301 is past 300, so one interstitial is requested.
        saveBestScore(301);
        MainActivity.showAds(app, false);
        assertEquals(1, InterstitialAds.interstitials.size());
        idle();
        // loaded, shown by AdEventListener, and dropped from the list when closed
        assertEquals(0, InterstitialAds.interstitials.size());

        // 180000 ms is exactly 3 minutes, which is not yet past the throttle, so nothing loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180000));
        MainActivity.showAds(app, false);
        assertEquals(0, InterstitialAds.interstitials.size());

        // One more millisecond passes the 3 minutes, so the next call loads an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        MainActivity.showAds(app, true);
        assertEquals(1, InterstitialAds.interstitials.size());
    }
}
