/*
 * Answers network questions from the ConnectivityManager's active network: any active network
 * counts as connected, and Wi-Fi is read from that network's transport capabilities.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Network state helpers. */
public class NetworkUtil {

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network means offline, which is never Wi-Fi.
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Whether any network is connected (validated or not). */
    public static boolean isConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Validation is not checked, so a network without working internet still counts.
        return manager != null && manager.getActiveNetwork() != null;
    }

    /** isConnectionAvailable for the application's context (see AppContext). */
    public static boolean isConnectionAvailable() {
        // Uses the application context from AppContext, so callers need no Context of their own.
        return isConnectionAvailable(com.talvotro.welove.app.AppContext.get().getContext());
    }
}
