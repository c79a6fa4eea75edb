// Stand-in for the client-log library, which is not served: turns a throwable into a logged error.
package com.netflix.cl.util

import com.netflix.cl.model.Error
import java.io.PrintWriter
import java.io.StringWriter

object ExtCLUtils {
    @JvmStatic
    fun toError(source: String?, throwable: Throwable): Error = toError(source, null, throwable)

    @JvmStatic
    fun toError(source: String?, message: String?, throwable: Throwable): Error {
        val stack = StringWriter()
        throwable.printStackTrace(PrintWriter(stack))
        return Error(source, message, throwable.javaClass.name, throwable.message, stack.toString())
    }
}
