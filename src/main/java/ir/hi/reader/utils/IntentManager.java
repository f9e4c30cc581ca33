/*
 * Builds view intents for the publisher's other-apps page and privacy policy. The intents name no
 * component, so the system chooses which app opens each address when a caller starts it.
 */
package ir.hi.reader.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the publisher's pages.
 */
public class IntentManager {

    public static final String MORE_APPS_URL =
            "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID";
    public static final String PRIVACY_POLICY_URL = "https://example.com/YOUR_PRIVACY_POLICY";

    public static Intent moreAppsIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_URL));
    }

    public static Intent privacyPolicyIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
    }
}
