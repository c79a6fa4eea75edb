/*
 * Reports OFFLINE when ServerUrls gives ConnectionType.NONE for the context and ONLINE for any
 * other type, wrapped in a NetworkState.
 */
package app.manager

import android.content.Context
import app.drm.ConnectionType
import app.drm.ServerUrls
import app.network.NetworkState

class NetworkMonitor(val context: Context) {
    fun getNetworkState() = ServerUrls.getEnvironment(context).let { it == ConnectionType.NONE }.let { if (it)  NetworkStatus.OFFLINE
    else  NetworkStatus.ONLINE }.let { NetworkState(it) }
}
