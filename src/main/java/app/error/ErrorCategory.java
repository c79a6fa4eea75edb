/*
 * MslErrorCode holds one of these values, or null when made with its two-argument constructor.
 */
package app.error;

/** The part of the exchange an error code belongs to. */
public enum ErrorCategory {
    ACTIVITY,
    CLIENT,
    CRYPTO,
    DATA,
    SERVER,
    SESSION,
    SYSTEM
}
