// Stand-in for the client-log library, which is not served: contexts that go with the logged events.
package com.netflix.cl.model.context

abstract class LogContext {
    override fun toString(): String = javaClass.simpleName
}

data class Esn(val esn: String?) : LogContext()

data class UiLocale(val language: String?) : LogContext()

data class DeviceLocale(val language: String?) : LogContext()

data class Device(val model: String?) : LogContext()

data class OsVersion(val version: String?) : LogContext()

data class TimeZone(val offsetMs: Long) : LogContext()

data class ScreenResolution(val width: Long, val height: Long) : LogContext()

class WiredConnection : LogContext()

class WifiConnection : LogContext()

class MobileConnection : LogContext()
