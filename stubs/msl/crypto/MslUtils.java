/* Stand-in for the maker's message-security client library: helpers for error messages. */
package msl.crypto;

public final class MslUtils {
    private MslUtils() {
    }

    /** The details of an error: its text followed by the object it is about. */
    public static String formatDetails(String text, Object subject) {
        return text + " " + subject;
    }
}
