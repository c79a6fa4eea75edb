/*
 * Computes an HMAC by keeping two padded key blocks. init derives the blocks and primes the digest
 * with the inner one, and update feeds message bytes. doFinal wraps the inner hash in the outer
 * one, then primes the digest again, so one init serves many messages. init must run before update
 * or doFinal.
 */
package app.mac;

import app.codec.SizedByteArray;
import app.digest.DigestBase;

/**
 * HMAC (RFC 2104) over a digest. After init the digest holds the inner hash: data may go to update()
 * or straight to the digest.
 */
public final class HmacEngine {
    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5c;

    public final DigestBase digest;
    private final byte[] inputPad;
    private final byte[] outputPad;

    public HmacEngine(final DigestBase digest) {
        this.digest = digest;
        // Both pads are one digest block long (getByteLength), not one output long.
        this.inputPad = new byte[digest.getByteLength()];
        this.outputPad = new byte[digest.getByteLength()];
    }

    public int getMacSize() {
        return this.digest.getDigestSize();
    }

    public void init(final SizedByteArray key) {
        this.digest.reset();
        byte[] keyBytes = key.bytes;
        // A key longer than a block is hashed first. For example, with a digest that has 64-byte
        // blocks and 32-byte output, a 100-byte key becomes 32 bytes, which the loop then
        // zero-fills to 64 like any short key.
        if (keyBytes.length > this.inputPad.length) {
            final byte[] hashed = new byte[this.digest.getDigestSize()];
            this.digest.update(keyBytes, 0, keyBytes.length);
            this.digest.doFinal(hashed, 0);
            keyBytes = hashed;
        }
        for (int i = 0; i < this.inputPad.length; i++) {
            final byte k = i < keyBytes.length ? keyBytes[i] : 0;
            this.inputPad[i] = (byte) (k ^ IPAD);
            this.outputPad[i] = (byte) (k ^ OPAD);
        }
        this.digest.update(this.inputPad, 0, this.inputPad.length);
    }

    public void update(final byte in) {
        this.digest.update(in);
    }

    public void update(final byte[] in, final int offset, final int length) {
        this.digest.update(in, offset, length);
    }

    /** Writes the MAC to out and starts over with the same key. */
    public int doFinal(final byte[] out) {
        final byte[] inner = new byte[this.digest.getDigestSize()];
        this.digest.doFinal(inner, 0);
        // The outer hash covers outputPad followed by the inner result.
        this.digest.update(this.outputPad, 0, this.outputPad.length);
        this.digest.update(inner, 0, inner.length);
        final int length = this.digest.doFinal(out, 0);
        this.digest.update(this.inputPad, 0, this.inputPad.length);
        return length;
    }
}
