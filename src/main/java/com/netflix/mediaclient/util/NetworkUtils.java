/*
 * Answers whether the device is online by asking ConnectivityManager about the active network's
 * capabilities; each missing piece along the way (context, service, capabilities) gives false.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public abstract class NetworkUtils
{
    /** True when the active network can reach the internet. */
    public static boolean isNetworkAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        final ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        final NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // NET_CAPABILITY_INTERNET says the network is meant to reach the internet, not that
        // reaching it was verified.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
