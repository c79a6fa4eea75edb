/*
 * Sends one-off debug events through the shared Logger. The process-wide device ID blob, session
 * ID and account ID are set from outside, and a null value drops that key from the event.
 * reportStatus adds package, build, app version and status code details, while reportMessage sends
 * only a type and a message. Both flush the logger right after logging and swallow any exception.
 */
package app.agent

import android.content.Context
import android.os.Build

import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.DebugEvent
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.AppInfoUtils
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi

import org.json.JSONObject

object DebugReport {

    private val packageNameKey: String = ThrowableCallback.decodeString("")
    private val sdkIntKey: String = ThrowableCallback.decodeString("")
    private val messageKey: String = ThrowableCallback.decodeString("")
    private val statusCodeKey: String = ThrowableCallback.decodeString("")
    private val statusEventType: String = ThrowableCallback.decodeString("")
    private val deviceIdKey: String = ThrowableCallback.decodeString("")
    private val sourceKey: String = ThrowableCallback.decodeString("")
    private val appBuildKey: String = ThrowableCallback.decodeString("")
    private val messageEventType: String = ThrowableCallback.decodeString("")
    private val typeKey: String = ThrowableCallback.decodeString("")
    private val sessionIdKey: String = ThrowableCallback.decodeString("")
    private val sourceValue: String = ThrowableCallback.decodeString("")
    private val fingerprintKey: String = ThrowableCallback.decodeString("")
    private val appVersionKey: String = ThrowableCallback.decodeString("")
    private val accountIdKey: String = ThrowableCallback.decodeString("")

    @JvmField
    var deviceIdBlob: NgpStoreApi.NgpDeviceIdStoreBlob? = null
    @JvmField
    var sessionId: String? = null
    @JvmField
    var accountId: String? = null

    @JvmStatic
    fun reportStatus(context: Context, status: Status) {
        try {
            val json = JSONObject()
            json.put(typeKey, statusEventType)
            val ngpDeviceIdStoreBlob: NgpStoreApi.NgpDeviceIdStoreBlob? = deviceIdBlob
            if (ngpDeviceIdStoreBlob != null) {
                // Serialized with Gson into a JSON string, so the blob is stored as a string value
                // rather than a nested object.
                json.put(deviceIdKey, JsonUtils.gson.toJson(ngpDeviceIdStoreBlob))
            }
            json.put(sourceKey, sourceValue)
            val sessionIdValue: String? = sessionId
            if (sessionIdValue != null) {
                json.put(sessionIdKey, sessionIdValue)
            }
            json.put(packageNameKey, context.getPackageName())
            json.put(fingerprintKey, Build.FINGERPRINT)
            json.put(sdkIntKey, Build.VERSION.SDK_INT)
            json.put(appVersionKey, AppInfoUtils.getAppVersion(context))
            json.put(appBuildKey, AppInfoUtils.getAppBuild(context))
            // Only the numeric value of the status code is sent, not the Status object.
            json.put(statusCodeKey, status.statusCode.value)
            val accountIdValue: String? = accountId
            if (accountIdValue != null) {
                json.put(accountIdKey, accountIdValue)
            }
            Logger.INSTANCE.logEvent(DebugEvent(json))
            // Flushed after every event rather than left for later batching.
            Logger.INSTANCE.flush()
        } catch (unused: Exception) {
        }
    }

    @JvmStatic
    fun reportMessage(message: String) {
        // Any failure while building or logging the event is dropped, so reporting never throws to
        // the caller.
        try {
            val json = JSONObject()
            json.put(typeKey, messageEventType)
            json.put(messageKey, message)
            Logger.INSTANCE.logEvent(DebugEvent(json))
            Logger.INSTANCE.flush()
        } catch (unused: Exception) {
        }
    }

    /**
     * Same effect as assigning sessionId directly; passing null removes the session key from later
     * status reports.
     */
    @JvmStatic
    fun updateSessionId(id: String?) {
        sessionId = id
    }
}
