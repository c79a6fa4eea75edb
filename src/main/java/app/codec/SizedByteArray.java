/*
 * Copies the first length bytes of data into a new array. A length larger than data throws
 * IndexOutOfBoundsException.
 */
package app.codec;

/** Key bytes: the first length bytes of the given array. */
public final class SizedByteArray {
    public final byte[] bytes;

    public SizedByteArray(final byte[] data, final int length) {
        this.bytes = new byte[length];
        System.arraycopy(data, 0, this.bytes, 0, length);
    }
}
