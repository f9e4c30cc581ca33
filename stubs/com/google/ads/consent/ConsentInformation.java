package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK (ad services are not rebuilt here): it asks no server, answers an
 * update at once and places the user outside the EEA, so the app's ad code runs on the ad
 * stand-ins.
 */
public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
