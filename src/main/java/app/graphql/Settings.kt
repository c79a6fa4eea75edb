/*
 * Bundles every server setting as a nullable field, so a value missing from the stored Gson JSON
 * stays null.
 */
package app.graphql

import apollo.payload.MenuList
import apollo.payload.SyncMode

/** The SDK's settings as the server sends them and SettingsStore keeps them (Gson JSON in prefs). */
data class Settings(
    val flags: FlagValue?,
    val config: PlatformConfig?,
    val menu: MenuList?,
    val syncMode: SyncMode?,
    val firstToggle: Boolean?,
    val secondToggle: Boolean?,
    val thirdToggle: Boolean?,
    val fourthToggle: Boolean?,
    val socialSettings: SocialSettings?,
) {
    /**
     * Returns the same value as config.
     */
    fun platformConfig(): PlatformConfig? = config
}
