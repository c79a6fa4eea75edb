/*
 * getString returns its argument unchanged. The class holds no state and cannot be instantiated.
 */
package app.drm;

/** The string decoder of this package's hidden strings; it returns what it is given. */
public final class Settings {
    private Settings() {
    }

    public static String getString(final String s) {
        return s;
    }
}
