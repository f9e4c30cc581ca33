/*
 * Wraps one shared interstitial ad behind a singleton that is created on first request. loadAd
 * must be called before either show method, since both use the ad object it creates. The exit
 * variant finishes the given activity once the ad is dismissed or fails, or at once if no ad has
 * loaded yet. The normal variant shows the ad and leaves the activity open.
 */
package ir.hi.reader.utils;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbUtils {

    public static final String AD_ID = "YOUR_PLACEMENT_ID";


    private InterstitialAd iAd;
    public static FbUtils INSTANCE;

    private FbUtils() {

    }

    public static FbUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FbUtils();
        }
        return INSTANCE;
    }

    public void loadAd(Context context) {
        iAd = new InterstitialAd(context, AD_ID);
        iAd.loadAd();
    }

    /**
     * The listener is set on each call so that finishing is tied to this activity. The ad is shown
     * only when it has already loaded.
     */
    public void showInterestitialOnExitApp(final Activity activity) {

        iAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                activity.finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (iAd.isAdLoaded()) {
            iAd.show();
        } else {
            activity.finish();
        }
    }


    public void showNormalInterestitial() {

        // Replacing the listener with one that reacts to no event stops an earlier exit listener
        // from finishing an activity when this ad closes.
        iAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        iAd.show();

    }
}
