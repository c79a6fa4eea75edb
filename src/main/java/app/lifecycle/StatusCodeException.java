package app.lifecycle;

import com.netflix.mediaclient.StatusCode;

/**
 * StatusCodeException is a {@link StatusInfo} built from a {@link StatusCode} alone. It is never
 * flagged and carries no message.
 */
public final class StatusCodeException extends StatusInfo {
    //region Static Fields
    static String toStringPrefix;

    static {
        initStrings(false);
    }
    //endregion

    public StatusCodeException(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    //region Implemented abstract Methods
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final String getMessage() {
        return null;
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

        toStringPrefix = decodeString("");
    }

    public static char[] decodeTable;

    // Strings are XOR-ed with a lazily generated key table.
    public static String decodeString(String string) {
        if (decodeTable == null) {
            int magicValue = 3;
            decodeTable = new char[Short.MAX_VALUE];
            for (int i = 0; i < Short.MAX_VALUE; i++) {
                magicValue = (magicValue + (magicValue ^ i) + 66) % 63;
                decodeTable[i] = (char) magicValue;
            }
        }
        char[] decodedString = new char[string.length()];
        char[] stringToDecode = string.toCharArray();

        for (int i = 0; i < string.length(); i++) {
            decodedString[i] += stringToDecode[i] ^ decodeTable[i];
        }
        return new String(decodedString);
    }
    //endregion
}
