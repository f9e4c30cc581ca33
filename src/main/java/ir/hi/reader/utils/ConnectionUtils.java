/*
 * Checks whether the device has a connected active network, using the platform
 * ConnectivityManager.
 */
package ir.hi.reader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class ConnectionUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline, as does a network
        // that is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
