/*
 * Derives success or failure from the sign of the wrapped code's value. Equality and hashing are
 * based on the code alone, so any two subclasses holding the same code count as equal.
 */
package app.lifecycle;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;

/**
 * StatusInfo is the {@link Status} built on a {@link StatusCode}. Two statuses with the same code
 * are equal, so a status made from a response matches the shared one in {@link ErrorStatuses}.
 */
public abstract class StatusInfo implements Status {
    public StatusCode statusCode;

    @Override
    public StatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isSuccess() {
        // Zero counts as success: a value of 0 gives true here and false from isError, while -3
        // gives the reverse. A null statusCode throws NullPointerException.
        return statusCode.getValue() >= 0;
    }

    @Override
    public boolean isError() {
        return statusCode.getValue() < 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StatusInfo && ((StatusInfo) other).statusCode == statusCode;
    }

    @Override
    public int hashCode() {
        return statusCode.hashCode();
    }
}
