/*
 * Builds a URL from a base address by appending optional query parameters with Uri.Builder, which
 * encodes each value.
 */
package com.netflix.mediaclient.util

import android.net.Uri

/** Adds to a web page's address the ids and the auto-login token the page signs the account in with. */
object AuthUrlBuilder {
    fun build(
        baseUrl: String,
        longDeviceId: String? = null,
        databaseId: String? = null,
        autoLoginToken: String? = null,
        esn: String? = null,
        autoLogin: Boolean = false,
    ): String {
        // The base's own query is kept. New parameters come after it, in the order deviceId,
        // databaseId, esn, then nftoken, and a null argument adds nothing.
        val builder = Uri.parse(baseUrl).buildUpon()
        longDeviceId?.let { builder.appendQueryParameter("deviceId", it) }
        databaseId?.let { builder.appendQueryParameter("databaseId", it) }
        esn?.let { builder.appendQueryParameter("esn", it) }
        // The token is added only when autoLogin is true and a token is given. A token without
        // autoLogin leaves the URL without it.
        if (autoLogin && autoLoginToken != null) builder.appendQueryParameter("nftoken", autoLoginToken)
        return builder.build().toString()
    }
}
