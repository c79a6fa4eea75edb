/*
 * Agent that produces the device's DRM identity when started. doStart reads and clears a one-time
 * preference, then launches a coroutine that runs three stages in order: loading Widevine support,
 * generating the ESN through MslSessionHolder, then reading the device id and building the
 * fingerprint. It stops at the first stage that does not return OK and passes that status to
 * updateStatus. Each stage maps its exceptions to a StatusCodeException and reports them to
 * statusListener; deviceId and deviceFingerprint hold the results shared between stages.
 */
package app.drm

import app.util.StringDecoder

import android.content.Context
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.SystemClock
import app.agent.AgentManager
import app.agent.BaseAgent
import app.drm.error.DrmErrorReporter
import app.drm.error.MslSessionHolder
import app.drm.error.WidevineSupportChecker
import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusCodeException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.deviceauth.esn.WidevineNotSupportedException
import com.netflix.mediaclient.service.deviceauth.esn.WidevinePluginBadStateException
import com.netflix.mediaclient.util.DeviceInfo
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import deviceinfo.ConfigService
import deviceinfo.DeviceInfoAgent
import widevine.deviceid.DeviceFingerprint
import widevine.deviceid.DeviceIdProvider
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class WidevineEsnProvider(
    context: PlatformClientContext,
    manager: List<String>,
    private val statusListener: DrmErrorReporter,
    override val coroutineContext: CoroutineContext,
) : BaseAgent(context, manager), EsnProvider {

    override fun getAgentName(): String = StringDecoder.decode("")

    private var drmEnabled = false
    var deviceId: String? = null
    private var checkedAvailable = false

    /**
     * Initializers run top to bottom, so the context is initialized before supportChecker is built
     * and before the log call.
     */
    init {
        clientContext.ensureInitialized()
    }

    private val supportChecker: WidevineSupportChecker = WidevineSupportChecker()

    init {
        Log.infoFormatted(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * Lazy, so the cast of manager to AgentManager happens only on first use in readDeviceId, not
     * during construction.
     */
    val storeApi = lazy { (this.manager as AgentManager).storeApi }

    override fun doStart() {
        // The flag is copied into drmEnabled and then removed from preferences, so its stored
        // value applies to one start only.
        checkedAvailable = SharedPrefsUtils.getBooleanPref(getContext(), StringDecoder.decode(""))
        Log.debug(StringDecoder.decode(""), StringDecoder.decode("") + checkedAvailable)
        drmEnabled = checkedAvailable
        SharedPrefsUtils.removePref(getContext(), StringDecoder.decode(""))

        // Runs in this agent's coroutineContext. Each stage runs only if the previous one returned
        // OK; for example, WIDEVINE_NOT_SUPPORTED from provisionWidevine skips the other two
        // stages and goes straight to updateStatus.
        launch {
            var status = provisionWidevine()
            if (status == ErrorStatuses.OK) {
                status = generateEsn()
            }
            if (status == ErrorStatuses.OK) {
                status = continueProvisioning()
            }
            updateStatus(status)
        }
    }

    private suspend fun continueProvisioning(): StatusCodeException {
        // The store is read only when no deviceId is set yet and the config flag is not true: the
        // config service is missing, its flags are null, or the flag is false or null.
        if (deviceId == null) {
            val configService = (manager as AgentManager).getAgent(ConfigService::class.java) as ConfigService?
            val flags = if (configService == null) null
                else (configService as DeviceInfoAgent).settingsStore.value.obtainSettings().flags
            if (flags == null || flags.flag != true) {
                Log.info(StringDecoder.decode(""), packageName + StringDecoder.decode(""))
                readDeviceId()
            }
        }
        // The fingerprint is built whether or not the store read ran or succeeded.
        return createDeviceFingerprint()
    }

    /**
     * Sends an ErrorOccurred event of type drm carrying the status code's name and numeric value,
     * the throwable's stack trace and the message.
     */
    fun logError(status: Status, message: String, throwable: Throwable) {
        Logger.INSTANCE.logEvent(
            ErrorOccurred(
                null,
                ErrorType.drm,
                ErrorDetails(status.statusCode.name,
                    status.statusCode.value.toString(),
                    false,
                    Log.stackTraceOf(throwable),
                    arrayOf(message)),
                null,
            )
        )
    }

    private suspend fun readDeviceId() {
        Log.debug(StringDecoder.decode(""), StringDecoder.decode(""))
        // If the callback does not resume the continuation within 5000 ms, the block is cancelled,
        // deviceId keeps its old value and storeReady is null, so false is logged.
        val storeReady = withTimeoutOrNull(5000L) {
            deviceId = suspendCancellableCoroutine<String?> { cont ->
                storeApi.value.readDeviceIdStore(ReadDeviceIdCallback(System.currentTimeMillis(), cont))
            }
            true
        }
        Log.debug(StringDecoder.decode(""),
            StringDecoder.decode("") + (storeReady == true))
    }

    /**
     * Suspends until the continuation placed in InitData is resumed. Only
     * UnsupportedSchemeException is caught here, and it resumes at once with
     * ESN_UNSUPPORTED_SCHEME; other exceptions propagate out of the coroutine.
     */
    private suspend fun generateEsn(): StatusCodeException = suspendCoroutine { cont ->
        try {
            Log.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            val startTime = System.currentTimeMillis()
            MslSessionHolder.init((manager as AgentManager).activityCallbacks, this, statusListener, InitData(startTime, cont, this))
        } catch (e: UnsupportedSchemeException) {
            Log.errorWithCause(StringDecoder.decode(""),
                e, StringDecoder.decode(""), *emptyArray())
            val status = ErrorStatuses.ESN_UNSUPPORTED_SCHEME!!
            logError(status, StringDecoder.decode(""), e)
            cont.resume(status)
        }
    }

    /**
     * Stores the generated fingerprint in deviceFingerprint. MediaDrmStateException is caught
     * before Throwable, so a DRM state failure maps to DRM_BAD_STATE and any other failure maps to
     * FINGERPRINT_FAILED.
     */
    fun createDeviceFingerprint(): StatusCodeException {
        return try {
            // elapsedRealtime is monotonic, so wall-clock changes do not distort the logged
            // duration.
            val startTime = SystemClock.elapsedRealtime()
            deviceFingerprint = DeviceIdProvider(getContext(), getDrmSecurityLevel(), supportChecker).generate()
            val elapsedMs = SystemClock.elapsedRealtime() - startTime
            Log.debugFormatted(StringDecoder.decode(""),
                StringDecoder.decode(""),
                elapsedMs)
            ErrorStatuses.OK
        } catch (e: MediaDrm.MediaDrmStateException) {
            Log.errorWithCause(StringDecoder.decode(""),
                e, StringDecoder.decode(""), *emptyArray())
            statusListener.reportError(StatusCode.DRM_STATE_FAILURE, e)
            ErrorStatuses.DRM_BAD_STATE
        } catch (e: Throwable) {
            statusListener.reportError(StatusCode.DRM_FAILURE, e)
            ErrorStatuses.FINGERPRINT_FAILED
        }
    }

    /**
     * The catch order matters: the specific exceptions come before IllegalStateException, which
     * also catches MediaDrm state exceptions, and Throwable comes last. The two Widevine support
     * exceptions are reported with a null cause.
     */
    fun provisionWidevine(): StatusCodeException {
        return try {
            val startTime = SystemClock.elapsedRealtime()
            supportChecker.loadDeviceInfo()
            val elapsedMs = SystemClock.elapsedRealtime() - startTime
            Log.debugFormatted(StringDecoder.decode(""),
                StringDecoder.decode(""),
                elapsedMs)
            ErrorStatuses.OK
        } catch (e: UnsupportedSchemeException) {
            Log.errorWithCause(StringDecoder.decode(""),
                e, StringDecoder.decode(""), *emptyArray())
            statusListener.reportError(StatusCode.DRM_UNSUPPORTED_SCHEME, e)
            ErrorStatuses.WIDEVINE_UNSUPPORTED_SCHEME
        } catch (e: WidevineNotSupportedException) {
            Log.errorFormatted(StringDecoder.decode(""),
                StringDecoder.decode(""),
                e)
            statusListener.reportError(StatusCode.WIDEVINE_NOT_SUPPORTED, null)
            ErrorStatuses.WIDEVINE_NOT_SUPPORTED
        } catch (e: WidevinePluginBadStateException) {
            Log.errorFormatted(StringDecoder.decode(""),
                StringDecoder.decode(""),
                e)
            statusListener.reportError(StatusCode.WIDEVINE_PLUGIN_BAD_STATE, null)
            ErrorStatuses.WIDEVINE_PLUGIN_BAD_STATE
        } catch (e: IllegalStateException) {
            Log.errorWithCause(StringDecoder.decode(""),
                e, StringDecoder.decode(""), *emptyArray())
            statusListener.reportError(StatusCode.DRM_STATE_FAILURE, e)
            ErrorStatuses.DRM_BAD_STATE
        } catch (e: Throwable) {
            Log.errorWithCause(StringDecoder.decode(""),
                e, StringDecoder.decode(""), *emptyArray())
            statusListener.reportError(StatusCode.DRM_FAILURE, e)
            ErrorStatuses.WIDEVINE_INIT_FAILED
        }
    }

    fun getDrmSecurityLevel(): Int {
        val context: Context = getContext()
        // The first matching check wins; for example, a television with no display returns 7
        // because hasNoDisplay is tested first. A device matching none of the checks returns 2.
        return when {
            DeviceInfo.hasNoDisplay(context) -> 7
            DeviceInfo.isTelevision(context) -> 5
            DeviceInfo.hasDeviceFeature(context) -> 6
            DeviceInfo.isDeskMode(context) -> 8
            DeviceInfo.isTablet(context) -> 3
            else -> 2
        }
    }

    /**
     * Set only when createDeviceFingerprint succeeds, and null until then.
     */
    var deviceFingerprint: DeviceFingerprint? = null
}
