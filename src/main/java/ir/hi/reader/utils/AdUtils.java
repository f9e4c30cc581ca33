/*
 * Holds the banner ad unit identifier used for the test screen.
 */
package ir.hi.reader.utils;

public class AdUtils {

    public static final String AD_ID_TEST_ACTIVITY = "ca-app-pub-0000000000000000/0000000000";

}
