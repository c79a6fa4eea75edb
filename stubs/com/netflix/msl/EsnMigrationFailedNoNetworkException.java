/*
 * Stand-in for the maker's message-security client library: the device identity could not be moved to
 * its new form because there was no network.
 */
package com.netflix.msl;

public class EsnMigrationFailedNoNetworkException extends RuntimeException {
    public EsnMigrationFailedNoNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
