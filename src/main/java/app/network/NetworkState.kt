package app.network

import app.manager.NetworkStatus

/** Whether the device can reach the server, as NetworkMonitor reports it. */
class NetworkState(val status: NetworkStatus)
