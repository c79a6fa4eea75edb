package app.crypto;

import com.netflix.mediaclient.util.DeviceInfo;

public abstract class ServiceDefaults {
    public static final String DEFAULT_TAG;
    static {
        // Reading the field makes sure DeviceInfo is initialised first.
        int tabletCache = DeviceInfo.tabletCache;
        DEFAULT_TAG = AesGcmCipher.decodeText("");
    }
}
