// Stand-in for the client-log library, which is not served: app, SDK and WebView version contexts.
package com.netflix.cl.model.context.game.mobile

import com.netflix.cl.model.context.LogContext

data class GameAppVersion(val versionName: String?, val versionCode: Long) : LogContext()

data class GameSdkVersion(val version: String?) : LogContext()

data class AndroidWebViewPackageInfo(val packageName: String?, val version: String?) : LogContext()
