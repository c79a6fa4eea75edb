/*
 * Immutable holder pairing a system id with a device id, visible only within its package.
 */
package widevine.deviceid;

/** The DRM system id and the hashed device id that DeviceIdFormatter writes out. */
final class DeviceIdParams {
    final String systemId;
    final String deviceId;

    DeviceIdParams(final String systemId, final String deviceId) {
        this.systemId = systemId;
        this.deviceId = deviceId;
    }
}
