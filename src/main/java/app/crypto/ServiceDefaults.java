package app.crypto;

import com.netflix.mediaclient.util.DeviceInfo;

public abstract class ServiceDefaults {
    public static final String DEFAULT_TAG;
    public static final String ESN_PREFIX;
    static {
        // Reading the field makes sure DeviceInfo is initialised first.
        int tabletCache = DeviceInfo.tabletCache;
        DEFAULT_TAG = AesGcmCipher.decodeText("");
        ESN_PREFIX = AesGcmCipher.decodeText("");
    }
}
