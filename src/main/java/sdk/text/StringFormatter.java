/*
 * decode returns its argument unchanged, and the constructor keeps nothing of its marker.
 */
package sdk.text;

/** Companion of {@link FormattedString}: its log tag is a hidden string, kept as given. */
public final class StringFormatter {
    public StringFormatter(Object marker) {
    }

    public static String decode(String s) {
        return s;
    }
}
