/*
 * Keeps HKDF expand state so output can be produced one hash-length block at a time. Each
 * nextBlock call overwrites block in place. nextBlock reads generatedCount to pick the block index
 * and to decide whether the previous block is chained in, but never changes it, so the caller
 * advances it between blocks.
 */
package app.kdf;

import app.digest.DigestBase;
import app.mac.HmacEngine;

/**
 * HKDF (RFC 5869) state. The caller runs the extract step on mac and sets info; nextBlock() computes the
 * next block T(n) = HMAC(PRK, T(n-1) | info | n) of the expand step into block.
 */
public final class HkdfGenerator {
    public final HmacEngine mac;
    public final int hashLength;
    public byte[] info;
    public byte[] block;
    public int generatedCount;

    public HkdfGenerator(final DigestBase digest) {
        this.mac = new HmacEngine(digest);
        this.hashLength = digest.getDigestSize();
    }

    public void nextBlock() {
        // Example with hashLength 32: a generatedCount of 0 gives n = 1 with nothing chained, and
        // 64 gives n = 3. n is fed to the MAC as a single byte.
        final int n = this.generatedCount / this.hashLength + 1;
        if (this.generatedCount != 0) {
            this.mac.update(this.block, 0, this.hashLength);
        }
        this.mac.update(this.info, 0, this.info.length);
        this.mac.update((byte) n);
        this.mac.doFinal(this.block);
    }
}
