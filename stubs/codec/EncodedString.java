/* Stand-in for the maker's message-security client library: a string value read from a JSON message. */
package codec;

public final class EncodedString {
    public final String value;

    public EncodedString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncodedString && value.equals(((EncodedString) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
