/*
 * Builds an empty request, with none of the real builder's options.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad request, which AdView.loadAd takes.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
