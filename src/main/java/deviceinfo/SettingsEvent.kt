/*
 * Names the settings events that the device-info lambdas post, Clear and Refresh among them.
 */
package deviceinfo

/** The events merged into the stored settings (DeviceInfoAgent.reduceEvent). */
enum class SettingsEvent {
    Reset,
    Refresh,
    Clear,
}
