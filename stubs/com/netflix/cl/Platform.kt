// Stand-in for the client-log library, which is not served: what the host gives the logger.
package com.netflix.cl

interface Platform {
    val localLogger: LocalLogger?

    interface LocalLogger {
        fun isDebug(): Boolean
        fun debug(message: String)
        fun debug(format: String, vararg args: Any?)
        fun error(message: String)
        fun error(format: String, vararg args: Any?)
    }
}
