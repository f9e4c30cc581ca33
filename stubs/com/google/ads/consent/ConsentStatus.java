package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's consent status (ad services are not rebuilt here).
 */
public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
