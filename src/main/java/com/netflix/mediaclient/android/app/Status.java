/*
 * An operation's outcome: its code, whether it succeeded or failed, and a message for the user
 * when flagged.
 */
package com.netflix.mediaclient.android.app;

import com.netflix.mediaclient.StatusCode;

/** The outcome of an operation: its code, and a message that is shown when the status is flagged. */
public interface Status {
    StatusCode getStatusCode();

    /** A code of 0 or more. */
    boolean isSuccess();

    /** A negative code. */
    boolean isError();

    /** The message is meant to be shown. */
    boolean isFlagged();

    String getMessage();
}
