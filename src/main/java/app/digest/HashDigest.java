/*
 * Implements the streaming digest on the platform's SHA-256 MessageDigest. Each instance keeps its
 * own MessageDigest state between update calls.
 */
package app.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256. */
public final class HashDigest extends DigestBase {
    private final MessageDigest digest;

    public HashDigest() {
        try {
            this.digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so a missing algorithm becomes an
            // unchecked error and callers have no checked exception to handle.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getDigestSize() {
        // SHA-256 produces 256 bits, which is 32 bytes.
        return 32;
    }

    @Override
    public int getByteLength() {
        // SHA-256 works on 64-byte blocks, the block size HMAC pads its key to.
        return 64;
    }

    @Override
    public void update(final byte in) {
        this.digest.update(in);
    }

    @Override
    public void update(final byte[] in, final int offset, final int length) {
        this.digest.update(in, offset, length);
    }

    @Override
    public int doFinal(final byte[] out, final int offset) {
        // digest() also resets the MessageDigest, which gives doFinal its reset.
        final byte[] result = this.digest.digest();
        // Throws if out has fewer than 32 bytes after offset.
        System.arraycopy(result, 0, out, offset, result.length);
        return result.length;
    }

    @Override
    public void reset() {
        this.digest.reset();
    }
}
