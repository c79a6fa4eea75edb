/*
 * Each constant carries a fixed int, and that int is what gets stored. Reordering the constants
 * therefore leaves stored values unchanged.
 */
package app.drm;

/** The server environment (ServerUrls.getEnvironment): stored in prefs as its value; NONE means offline. */
public enum ConnectionType {
    DEFAULT(0),
    STAGING(1),
    TEST(2),
    LOCAL(3),
    NONE(4);

    public final int value;

    ConnectionType(final int value) {
        this.value = value;
    }
}
