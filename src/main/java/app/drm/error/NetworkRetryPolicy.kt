/*
 * Decides whether a failure should be throttled: only three specific status ordinals qualify, and
 * only if the previous qualifying check happened less than the backoff window ago. The time of the
 * last check is kept in shared preferences under a decoded key. Each check that reaches the time
 * test overwrites that time, so back-to-back failures keep extending the window. clearBackoff
 * removes the stored time.
 */
package app.drm.error

import android.content.Context
import android.os.SystemClock
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.util.SharedPrefsUtils
import kotlin.jvm.JvmStatic

/** Throttles repeated network-related failures that occur within a backoff window. */
object NetworkRetryPolicy {
    private lateinit var decBlob: String
    private lateinit var decBlob2: String
    private lateinit var decBlob3: String
    init {
        initStrings(false)
    }
    val backoffMillis: Long
        get() = DrmErrorReporter.backoffMillis

    @JvmStatic
    fun clearBackoff(context: Context) {
        SharedPrefsUtils.removePref(context, decBlob2)
    }

    fun shouldThrottle(context: Context?, status: StatusCode): Boolean =
        isRetryableStatus(status) && isWithinBackoff(context)

    /**
     * Matching on the enum ordinal means that reordering the StatusCode entries changes which
     * statuses are throttled.
     */
    private fun isRetryableStatus(status: StatusCode) =
        when (status.ordinal) {
            58,
            59,
            60 -> true
            else -> false
        }

    private fun isWithinBackoff(context: Context?): Boolean {
        if (context == null) return false
        // elapsedRealtime counts from boot, so stored values can be compared only within one boot.
        val now = SystemClock.elapsedRealtime()
        val lastAttempt = SharedPrefsUtils.getLongPref(context, decBlob2, 0L)
        // The new time is written before the result is returned, whether or not the call
        // throttles.
        SharedPrefsUtils.setLongPref(context, decBlob2, now)
        // A time after now was stored before a reboot restarted the clock.
        return lastAttempt != 0L && now >= lastAttempt && now < lastAttempt + backoffMillis
    }

    /** Decodes this object's string constants. */
    @JvmStatic
    fun initStrings(decOrEnc: Boolean) {
        if (decOrEnc) {
            initStrings(false)
        }
        decBlob = WidevineSupportChecker.decodeString("")
        decBlob2 = WidevineSupportChecker.decodeString("")
        decBlob3 = WidevineSupportChecker.decodeString("")
    }
}
