package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for the ad SDK's interstitial ad, which no registry here serves. It fetches and shows
 * nothing: a load reports to the listener's a() on the main looper, and a show of a loaded ad
 * reports its c() (closed) on the main looper after it.
 */
public class g {

    private final Handler handler;
    private String adUnitId;
    private a listener;
    private boolean loaded;

    public g(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Loads the ad for the request. */
    public void a(d request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Shows the ad when it is loaded; it can be shown once. */
    public void a() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d("ads", "interstitial shown " + adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }
}
