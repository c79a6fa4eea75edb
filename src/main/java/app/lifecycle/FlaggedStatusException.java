package app.lifecycle;

import com.netflix.mediaclient.StatusCode;

/**
 * FlaggedStatusException is a {@link StatusInfo} for a failure {@link StatusCode} that also
 * carries a flag and a message.
 */
public final class FlaggedStatusException extends StatusInfo {
    //region Static Fields
    static String toStringPrefix;
    static String nullStatusMessage;

    static {
        initStrings(false);
    }
    //endregion

    //region Fields
    public boolean flagged;
    public String message;
    //endregion

    //region Constructors

    public FlaggedStatusException(StatusCode statusCode) {
        if (statusCode == null) {
            throw new IllegalArgumentException(nullStatusMessage);
        }
        this.statusCode = statusCode;
    }
    //endregion

    @Override
    //region Implemented abstract Methods
    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final String getMessage() {
        return message;
    }
    //endregion

    //region Overridden Methods

    @Override
    public final String toString() {
        return toStringPrefix + statusCode;
    }

    public static void initStrings(boolean update) {
        if (update) {
            initStrings(false);
        }

        nullStatusMessage = StatusCodeException.decodeString("");
        toStringPrefix = StatusCodeException.decodeString("");
    }

    //endregion
}
