/*
 * Collects hardware and platform facts about the device and reports the agent as OK once
 * collection has run. collectDeviceInfo gathers memory, build fields, system properties, the DRM
 * security level (read through the manager's EsnProvider agent) and a manufacturer/model string
 * into a DeviceInfoInput whose fields are all Optionals. It runs on the agent's dispatcher, and
 * any exception produces an all-Absent input instead of propagating. Settings events are applied
 * to a lazily created SettingsStore. fetchFromRepository runs a GraphQL fetch on the same
 * dispatcher.
 */
package deviceinfo

import app.drm.EsnProvider
import app.drm.WidevineEsnProvider
import android.os.Build
import widevine.deviceid.DeviceIdBase
import com.apollographql.apollo3.api.Optional
import com.netflix.mediaclient.service.user.SessionHolder
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.DeviceInfo
import com.netflix.mediaclient.util.OptionLabels
import com.netflix.mediaclient.util.SystemPropsUtil
import com.netflix.nfgsdk.internal.PlatformClientContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.graphql.DeviceInfoData
import apollo.payload.DeviceInfoInput
import app.agent.AgentManager
import app.agent.BaseAgent
import app.lifecycle.ErrorStatuses

class DeviceInfoAgent(
    clientContext: PlatformClientContext,
    dependencies: List<String>,
    val dispatcher: CoroutineDispatcher,
    override val coroutineContext: CoroutineContext,
) : BaseAgent(clientContext, dependencies, coroutineContext), ConfigService {
    companion object {
        const val version = 0

        @JvmField
        var decodeTable: CharArray? = null

        // Strings are XOR-decoded against a lazily generated table.
        @JvmStatic
        fun decodeString(input: String): String {
            if (decodeTable == null) {
                // The table is built only on the first call and reused afterwards. Because seed
                // starts non-negative and each step is reduced modulo 63, every entry lies in
                // 0..62.
                decodeTable = CharArray(32767)
                var seed = 3

                for (index in decodeTable!!.indices) {
                    seed = (seed + (seed xor index) + 61) % 63
                    decodeTable!![index] = seed.toChar()
                }
            }

            val result = CharArray(input.length)
            val encodedChars = input.toCharArray()
            for (index in input.indices) {
                val shift = encodedChars[index].code
                val flip = decodeTable!![index].code
                // Each result slot starts as the zero char, so the addition just stores the table
                // entry XOR the input char at the same index. The output has the same length as
                // the input, and an empty input yields an empty string.
                result[index] = (result[index].code + (flip xor shift)).toChar()
            }

            return String(result)
        }

        @JvmStatic
        suspend fun awaitDispatchResult(agent: DeviceInfoAgent): DeviceInfoInput {
            // withContext moves the blocking reads in collectDeviceInfo onto the agent's
            // dispatcher and resumes the suspended caller with their result.
            return withContext(agent.dispatcher) {
                collectDeviceInfo(agent)
            }
        }

        @JvmStatic
        fun collectDeviceInfo(agent: DeviceInfoAgent): DeviceInfoInput {
            return try {
                val totalMemoryMb = DeviceInfo.getTotalMemoryMb(agent.clientContext.getContext())
                // Total memory is narrowed to Int before being wrapped. Since the value is
                // non-null, the Optional is always Present here.
                val memoryMb = Optional.presentIfNotNull(totalMemoryMb.toInt())
                @Suppress("SpellCheckingInspection")
                val manufacturer = Build.MANUFACTURER
                val modelName = Build.MODEL

                // The trim predicate strips spaces and every control character (code <= 0x20) from
                // both ends of the build strings.
                val trimmedManufacturer = Optional.presentIfNotNull(manufacturer.trim { it <= ' ' })
                val trimmedModel = Optional.presentIfNotNull(modelName.trim { it <= ' ' })

                val sdkVersion = Optional.presentIfNotNull(Build.VERSION.SDK_INT)
                val androidVersion = Optional.presentIfNotNull(SystemPropsUtil.getProperty(decodeString("")))
                val osVersion = Optional.presentIfNotNull(SystemPropsUtil.getProperty(decodeString("")))

                // Both casts, to AgentManager here and to WidevineEsnProvider below, throw if the
                // type differs, and that lands in the catch. If getAgent returns null, let is
                // skipped and securityLevel becomes Absent.
                val esnProvider = (agent.manager as AgentManager)
                    .getAgent(EsnProvider::class.java)
                val securityLevel = Optional.presentIfNotNull(
                    esnProvider?.let { OptionLabels.getOptionLabel((it as WidevineEsnProvider).getDrmSecurityLevel()) })

                val build = Optional.presentIfNotNull(DeviceIdBase.buildManufacturerModel())

                DeviceInfoInput(
                    memoryMb,
                    trimmedManufacturer,
                    trimmedModel,
                    sdkVersion,
                    androidVersion,
                    osVersion,
                    securityLevel,
                    build,
                )
            } catch (problem: Exception) {
                // Every failure in the try block ends up here. The error is reported, and all
                // eight fields are set Absent so the caller still receives an input.
                ErrorReporter.reportError(decodeString(""), problem)

                val empty = Optional.Absent
                DeviceInfoInput(empty, empty, empty, empty, empty, empty, empty, empty)
            }
        }

        @JvmStatic
        fun createSessionHolder(agent: DeviceInfoAgent): SessionHolder {
            return SessionHolder(agent)
        }

        @JvmStatic
        fun createSettingsStore(context: PlatformClientContext): SettingsStore {
            return SettingsStore(context.getContext())
        }

        @JvmStatic
        fun reduceEvent(agent: DeviceInfoAgent, event: SettingsEvent) {
            // Reset copies menu, syncMode and secondToggle from the persisted settings into the
            // in-memory ones. Refresh copies only menu and syncMode. All other in-memory fields
            // keep their current values.
            when (event) {
                SettingsEvent.Reset -> {
                    val store = agent.settingsStore.value
                    val loaded = store.loadSettings()
                    // obtainSettings loads from preferences only if nothing is cached yet.
                    // Otherwise it returns the cached copy that is being overwritten below.
                    val current = store.obtainSettings()
                    store.settings = current.copy(
                        menu = loaded.menu,
                        syncMode = loaded.syncMode,
                        secondToggle = loaded.secondToggle,
                    )
                }
                SettingsEvent.Refresh -> {
                    val store = agent.settingsStore.value
                    val loaded = store.loadSettings()
                    val current = store.obtainSettings()
                    store.settings = current.copy(menu = loaded.menu, syncMode = loaded.syncMode)
                }
                SettingsEvent.Clear -> agent.settingsStore
            }
        }
    }

    override fun getAgentName(): String = decodeString("")
    val sessionHolder by lazy { createSessionHolder(this) }
    /**
     * Unlike sessionHolder, this holds the Lazy itself, so callers must read .value. The first
     * read creates the store from the client context's Context.
     */
    val settingsStore = lazy { createSettingsStore(clientContext) }

    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var userAgent: UserAgent
    lateinit var accounter: Accounter

    override fun doStart() {
        // The coroutine is launched in the agent's own coroutineContext. Because collectDeviceInfo
        // catches its exceptions, status is set to OK even when collection failed.
        launch {
            awaitDispatchResult(this@DeviceInfoAgent)
            updateStatus(ErrorStatuses.OK)
        }
    }

    /**
     * Returns null whenever the fetch fails, because FetchGraphQlLambda catches every Throwable.
     */
    suspend fun fetchFromRepository(): DeviceInfoData? {
        return withContext(dispatcher) {
            FetchGraphQlLambda(this@DeviceInfoAgent).invoke()
        }
    }
}
