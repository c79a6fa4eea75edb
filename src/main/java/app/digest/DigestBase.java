/*
 * The contract for a streaming hash. Bytes arrive through any number of update calls, doFinal
 * writes the result and starts over, and reset discards the input.
 */
package app.digest;

/** A message digest fed in pieces. */
public abstract class DigestBase {
    /**
     * This is the number of bytes doFinal writes, so out needs this much room after offset.
     */
    public abstract int getDigestSize();

    /** The size of the blocks the digest works on (the HMAC key block). */
    public abstract int getByteLength();

    public abstract void update(byte in);

    public abstract void update(byte[] in, int offset, int length);

    /** Writes the digest to out at offset and resets. */
    public abstract int doFinal(byte[] out, int offset);

    public abstract void reset();
}
