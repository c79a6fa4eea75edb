/*
 * Holds one constant, the Widevine scheme UUID; the private constructor keeps the class from being
 * instantiated.
 */
package com.netflix.mediaclient.util;

import java.util.UUID;

/** The DRM schemes the SDK asks MediaDrm for. */
public final class CryptoUuids {
    /** Widevine's system id. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private CryptoUuids() {
    }
}
