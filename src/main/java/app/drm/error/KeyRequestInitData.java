/*
 * A package-private holder that cannot be instantiated. DATA is one shared array, and every key
 * request passes that same instance.
 */
package app.drm.error;

/** The init data of the offline key request; its bytes are not in the tree (emptied like the strings). */
final class KeyRequestInitData {
    static final byte[] DATA = new byte[0];

    private KeyRequestInitData() {
    }
}
