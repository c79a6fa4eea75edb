/* Stand-in for the maker's message-security client library: an array read from a message. */
package codec;

import java.util.List;

public final class EventBatch {
    public final List<Object> values;

    public EventBatch(List<Object> values) {
        this.values = values;
    }
}
