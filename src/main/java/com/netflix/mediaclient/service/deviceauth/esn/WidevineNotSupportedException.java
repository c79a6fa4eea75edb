/*
 * A checked exception that carries only a message, with no cause attached.
 */
package com.netflix.mediaclient.service.deviceauth.esn;

/** The device's DRM has no Widevine scheme, or checking for it failed. */
public class WidevineNotSupportedException extends Exception {
    public WidevineNotSupportedException(final String message) {
        super(message);
    }
}
