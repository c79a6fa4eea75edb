/*
 * Classifies a status code as a connectivity failure by membership in a fixed four-code set; a
 * null code is not in the set, so it gives false.
 */
package com.netflix.mediaclient.util

import com.netflix.mediaclient.StatusCode

object NetworkStatusCodes {
    private val networkErrors = setOf(
        StatusCode.NETWORK_ERROR,
        StatusCode.NETWORK_UNKNOWN_HOST,
        StatusCode.NETWORK_TIMEOUT,
        StatusCode.NETWORK_CONNECT_FAILED,
    )

    /** True when [code] says the network could not be reached. */
    @JvmStatic
    fun isNetworkError(code: StatusCode?): Boolean = code in networkErrors
}
