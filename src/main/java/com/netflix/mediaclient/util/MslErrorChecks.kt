/*
 * Null-tolerant code test: a null error matches no code.
 */
package com.netflix.mediaclient.util

import errors.MslError

object MslErrorChecks {
    /** True when [error] carries the given error code. */
    @JvmStatic
    fun hasCode(error: MslError?, code: Int): Boolean = error != null && error.code == code
}
