package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest, which is not served here: a request that never brings an ad.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
