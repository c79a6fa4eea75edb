package com.netflix.mediaclient.ui.menu.discoverylanding.compose.common

/** Whether the discovery page can reach the server; it shows offline only while it has nothing to show. */
enum class InternetState { ONLINE, OFFLINE }
