/*
 * A static byte-array helper. The private constructor keeps it from being instantiated.
 */
package app.arrays;

public final class ByteArrays {
    private ByteArrays() {
    }

    /** A copy of the array, or null for null. */
    public static byte[] copy(final byte[] data) {
        return data == null ? null : data.clone();
    }
}
