/*
 * Keeps settings in memory, backed by a JSON string in shared preferences and serialised with
 * Gson. obtainSettings loads once and then caches, while loadSettings re-reads preferences on
 * every call and fills gaps from the defaults. saveSettings writes preferences only and leaves the
 * cached copy unchanged. A missing, empty or unparsable stored value yields defaultSettings, and
 * parse and write failures are reported through ErrorReporter.
 */
package deviceinfo

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.mediaclient.util.JsonUtils
import app.graphql.FlagValue
import app.graphql.PlatformConfig
import app.graphql.Settings
import app.graphql.SocialEntry
import app.graphql.SocialSettings
import apollo.payload.MenuList
import apollo.payload.SocialType
import apollo.payload.SyncMode

class SettingsStore(val context: Context) {
    lateinit var settings: Settings

    fun obtainSettings(): Settings {
        // The isInitialized check avoids UninitializedPropertyAccessException on the first call.
        // Later calls return the cached object even if the preferences have changed since.
        if (this::settings.isInitialized) {
            return settings
        }

        settings = loadSettings()
        return settings
    }

    fun snapshot(): Settings = obtainSettings()

    fun saveSettings(incomingSettings: Settings?) {
        val logPrefix = DeviceInfoAgent.decodeString("")

        // A null argument returns without logging or writing anything.
        if (incomingSettings == null) {
            return
        }

        try {
            val json = JsonUtils.gson.toJson(incomingSettings)
            val logTag = DeviceInfoAgent.decodeString("")
            Log.debug(logTag, StringBuilder(logPrefix).append(json).toString())
            val prefKey = DeviceInfoAgent.decodeString("")
            SharedPrefsUtils.setStringPref(context, prefKey, json)
        } catch (problem: Exception) {
            ErrorReporter.reportError(
                StringBuilder(DeviceInfoAgent.decodeString("")).append(incomingSettings).toString(),
                problem
            )
        }
    }

    fun loadSettings(): Settings {
        val prefKey = DeviceInfoAgent.decodeString("")

        val json = SharedPrefsUtils.getStringPref(context, prefKey, null)
        // Both a null and an empty stored string return the shared defaultSettings instance
        // itself, not a copy.
        if (json.isNullOrEmpty()) {
            return defaultSettings
        }

        val logPrefix = DeviceInfoAgent.decodeString("")
        val logTag = DeviceInfoAgent.decodeString("")
        Log.debug(logTag, StringBuilder(logPrefix).append(json).toString())

        try {
            // Gson can leave fields absent from the JSON as null despite Kotlin types, which is
            // why mergeSettings fills them with ?:.
            val loaded = JsonUtils.gson.fromJson(json, Settings::class.java)
            return mergeSettings(loaded, defaultSettings)
        } catch (problem: Exception) {
            ErrorReporter.reportError(
                StringBuilder(DeviceInfoAgent.decodeString("")).append(json).toString(),
                problem
            )
        }

        return defaultSettings
    }

    companion object {
        @JvmField
        val defaultSettings = Settings(
            FlagValue(false, false, false, emptyList()),
            PlatformConfig(100, 0, 0, 0, 0, 0),
            MenuList.OFFLINE_MENU,
            SyncMode.NONE,
            false,
            false,
            true,
            true,
            SocialSettings(listOf(SocialEntry(SocialType.SOCIAL, false)))
        )

        // Fields missing from the source fall back to the target; flags fall back to the defaults.
        @JvmStatic
        fun mergeSettings(source: Settings, target: Settings): Settings {
            // When the source has flags, each null sub-field comes from defaultSettings, not from
            // target. When it has none, the default flags are used whole. Example: source flags
            // (true, null, null, null) become (true, false, false, emptyList()).
            val mergedFlags = source.flags?.let {
                val flags = defaultSettings.flags!!
                FlagValue(
                    it.flag ?: flags.flag,
                    it.secondFlag ?: flags.secondFlag,
                    it.thirdFlag ?: flags.thirdFlag,
                    it.values ?: flags.values
                )
            } ?: defaultSettings.flags

            // For every other field a non-null source value wins. Example: a source menu of null
            // with target OFFLINE_MENU gives OFFLINE_MENU.
            val mergedConfig = source.config ?: target.config
            val firstToggle = source.firstToggle ?: target.firstToggle
            val secondToggle = source.secondToggle ?: target.secondToggle
            val thirdToggle = source.thirdToggle ?: target.thirdToggle
            val fourthToggle = source.fourthToggle ?: target.fourthToggle
            val menu = source.menu ?: target.menu
            val syncMode = source.syncMode ?: target.syncMode
            val socialSettings = source.socialSettings ?: target.socialSettings

            // The arguments follow the same constructor order as defaultSettings: flags, config,
            // menu and syncMode come before the four toggles.
            return Settings(
                mergedFlags,
                mergedConfig,
                menu,
                syncMode,
                firstToggle,
                secondToggle,
                thirdToggle,
                fourthToggle,
                socialSettings
            )
        }
    }
}
