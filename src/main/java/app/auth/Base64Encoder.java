/*
 * Converts between bytes and Base64 one group at a time. encode packs up to three bytes into a
 * 24-bit int and emits four 6-bit digits. decode4to3 rebuilds that int from four characters and
 * splits it back into bytes. decodabet is ALPHABET reversed, filled once in the static block.
 */
package app.auth;

/** Standard Base64 by groups: 3 bytes to 4 characters and back. */
public final class Base64Encoder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    /** Value of each byte: 0-63 a digit, -1 the '=' padding, -5 white space, -9 not allowed. */
    public static final byte[] decodabet = new byte[256];

    static {
        // Any byte the lines below do not set keeps the value -9.
        java.util.Arrays.fill(decodabet, (byte) -9);
        for (int i = 0; i < ALPHABET.length; i++)
            decodabet[ALPHABET[i]] = (byte) i;
        decodabet['='] = -1;
        decodabet[' '] = decodabet['\n'] = decodabet['\r'] = decodabet['\t'] = -5;
    }

    /** Encodes 1 to 3 bytes of src into 4 characters of dest, padded with '='. */
    public static byte[] encode(byte[] src, int srcOffset, int numBytes, byte[] dest, int destOffset, int options) {
        // Missing bytes count as zero, so "Ma" (0x4D, 0x61) with numBytes 2 gives a group of
        // 0x4D6100.
        int group = (numBytes > 0 ? (src[srcOffset] & 0xff) << 16 : 0)
                | (numBytes > 1 ? (src[srcOffset + 1] & 0xff) << 8 : 0)
                | (numBytes > 2 ? (src[srcOffset + 2] & 0xff) : 0);
        for (int i = 0; i < 4; i++)
            dest[destOffset + i] = i <= numBytes ? ALPHABET[(group >>> (18 - 6 * i)) & 0x3f] : (byte) '=';
        return dest;
    }

    /** Decodes 4 characters into dest; returns the number of bytes written. */
    public static int decode4to3(byte[] src, byte[] dest, int destOffset, int options) {
        // The padding sets the byte count: two '=' give 1, one '=' gives 2, and none gives 3. For
        // "TWE=" that is 2.
        int count = src[3] != '=' ? 3 : src[2] != '=' ? 2 : 1;
        int group = 0;
        for (int i = 0; i < 4; i++)
            group = (group << 6) | (src[i] == '=' ? 0 : decodabet[src[i] & 0xff] & 0x3f);
        for (int i = 0; i < count; i++)
            dest[destOffset + i] = (byte) (group >>> (16 - 8 * i));
        return count;
    }
}
