/*
 * An immutable pair of byte arrays. The arrays are stored as given, so a caller that changes them
 * changes the token.
 */
package app.error;

/** The DRM session that holds a master token's keys, and the message that releases those keys. */
public final class SecureToken {
    public final byte[] sessionId;
    public final byte[] releaseMessage;

    public SecureToken(byte[] sessionId, byte[] releaseMessage) {
        this.sessionId = sessionId;
        this.releaseMessage = releaseMessage;
    }
}
