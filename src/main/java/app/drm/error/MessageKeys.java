/*
 * Returns the single loaded label for code 1. Any other code throws a NullPointerException.
 */
package app.drm.error;

public abstract class MessageKeys {
    static String label;

    static {
        initStrings(false);
    }

    public static String getLabel(final int n) {
        if (n != 1) {
            // throw null raises a NullPointerException, not an exception with a message.
            throw null;
        }
        return MessageKeys.label;
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        MessageKeys.label = WidevineSupportChecker.decodeString("");
    }
}
