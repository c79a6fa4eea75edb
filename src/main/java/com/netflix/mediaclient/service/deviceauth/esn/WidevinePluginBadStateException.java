/*
 * A checked exception built from a message alone; callers must declare or catch it.
 */
package com.netflix.mediaclient.service.deviceauth.esn;

/** The Widevine plugin answered without the properties the device id is made from. */
public class WidevinePluginBadStateException extends Exception {
    public WidevinePluginBadStateException(final String message) {
        super(message);
    }
}
