/* Stand-in for the maker's message-security client library: an array read from a message. */
package codec;

import java.util.List;

public final class EncodedArray {
    public final List<Object> values;

    public EncodedArray(List<Object> values) {
        this.values = values;
    }
}
