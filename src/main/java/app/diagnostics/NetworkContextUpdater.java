/*
 * Reads the active network from ConnectivityManager and maps it onto three connection contexts on
 * the shared Logger. When the service or an active network is missing, all three contexts are
 * removed. For a known network type, the matching context is added if connected or connecting and
 * removed otherwise, while the other two are removed. An unrecognised type leaves the contexts as
 * they were.
 */
package app.diagnostics;

import app.util.StringDecoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netflix.cl.Logger;
import com.netflix.cl.model.context.MobileConnection;
import com.netflix.cl.model.context.WifiConnection;
import com.netflix.cl.model.context.WiredConnection;
import com.netflix.mediaclient.Log;

public final class NetworkContextUpdater {
    static String logTag, connectivityServiceName, checkingMessage, typeSeparator,
        noNetworkMessage, noServiceMessage, unknownTypePrefix, connectedPrefix;

    static {
        initFields(false);
    }

    /**
     * Fills every static text from StringDecoder; with clear set it runs the false path first and
     * then repeats the same assignments.
     */
    public static void initFields(boolean clear) {
        if (clear) {
            initFields(false); // Resets to defaults
        }

        connectivityServiceName = StringDecoder.decode("");
        logTag = StringDecoder.decode("");
        checkingMessage = StringDecoder.decode("");
        typeSeparator = StringDecoder.decode("");
        noNetworkMessage = StringDecoder.decode("");
        noServiceMessage = StringDecoder.decode("");
        unknownTypePrefix = StringDecoder.decode("");
        connectedPrefix = StringDecoder.decode("");
    }

    public static void updateNetworkContext(final Context context) {
        final Context appContext = context.getApplicationContext();
        Log.debug(logTag, checkingMessage);

        final ConnectivityManager connectivityManager =
            appContext
                .getApplicationContext()
                .getSystemService(ConnectivityManager.class);

        // connectivityManager will be null if the service is unknown
        if (connectivityManager == null) {
            Log.warn(logTag, noServiceMessage);

            // Clearing all three keeps a stale connection type off later log events.
            Logger.INSTANCE.removeExclusiveContext(WiredConnection.class);
            Logger.INSTANCE.removeExclusiveContext(WifiConnection.class);
            Logger.INSTANCE.removeExclusiveContext(MobileConnection.class);

            return;
        }

        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // NetworkInfo will be null when no network is connected
        if (networkInfo == null) {
            Log.warn(logTag, noNetworkMessage);

            Logger.INSTANCE.removeExclusiveContext(WiredConnection.class);
            Logger.INSTANCE.removeExclusiveContext(WifiConnection.class);
            Logger.INSTANCE.removeExclusiveContext(MobileConnection.class);

            return;
        }

        // Connecting counts as connected, so a network still being set up already adds its
        // context.
        final boolean isConnected = networkInfo.isConnectedOrConnecting();
        final int connectionType = networkInfo.getType();

        // Checked first so the debug string is not built when logging is off.
        if (Log.enabled) {
            Log.debug(logTag, connectedPrefix + isConnected + typeSeparator + connectionType);
        }

        // Example: an active Wi-Fi network reports TYPE_WIFI; if connected, WifiConnection is
        // added and the wired and mobile contexts are removed, and if not, all three end removed.
        switch (connectionType) {
            case ConnectivityManager.TYPE_ETHERNET:
                if (isConnected) {
                    Logger.INSTANCE.addContext(new WiredConnection());
                } else {
                    Logger.INSTANCE.removeExclusiveContext(WiredConnection.class);
                }

                Logger.INSTANCE.removeExclusiveContext(WifiConnection.class);
                Logger.INSTANCE.removeExclusiveContext(MobileConnection.class);
                break;
            case ConnectivityManager.TYPE_WIFI:
                if (isConnected) {
                    Logger.INSTANCE.addContext(new WifiConnection());
                } else {
                    Logger.INSTANCE.removeExclusiveContext(WifiConnection.class);
                }

                Logger.INSTANCE.removeExclusiveContext(WiredConnection.class);
                Logger.INSTANCE.removeExclusiveContext(MobileConnection.class);
                break;
            case ConnectivityManager.TYPE_MOBILE:
            // WiMAX is treated as a mobile connection.
            case ConnectivityManager.TYPE_WIMAX:
                if (isConnected) {
                    Logger.INSTANCE.addContext(new MobileConnection());
                } else {
                    Logger.INSTANCE.removeExclusiveContext(MobileConnection.class);
                }

                Logger.INSTANCE.removeExclusiveContext(WiredConnection.class);
                Logger.INSTANCE.removeExclusiveContext(WifiConnection.class);
                break;
            default:
                // Other types, such as Bluetooth or VPN, only log the type number and leave any
                // existing connection context in place.
                Log.debug(logTag, unknownTypePrefix + connectionType);
        }
    }
}
