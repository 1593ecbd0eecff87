package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener, which no registry here serves: the callbacks an
 * interstitial reports to. a(int) failed to load, a() loaded, b() opened, c() closed, d() left
 * the app.
 */
public abstract class a {

    public void a(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
