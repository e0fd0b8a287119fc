package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener, which is not served here. No ad ever loads, so the stand-ins
 * never call it.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
