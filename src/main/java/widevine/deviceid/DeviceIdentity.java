package widevine.deviceid;

/** The device identity (ESN) the crypto handlers are keyed by; see DeviceIdBase. */
public interface DeviceIdentity {
}
