/*
 * Reads the settings on every access, so the answer follows the store's current value; it is true
 * only if an enabled SOCIAL entry exists.
 */
package m1

import apollo.payload.SocialType
import deviceinfo.DeviceInfoAgent

/** Tells whether social is switched on, from the SDK settings the device info agent keeps. */
class SocialAgent(private val deviceInfo: DeviceInfoAgent) {
    val isSocialEnabled: Boolean
        get() = deviceInfo.settingsStore.value.obtainSettings().socialSettings?.entries
            ?.any { it.type == SocialType.SOCIAL && it.enabled } == true
}
