package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad events (ad services are not rebuilt here).
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
