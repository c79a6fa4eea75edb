/*
 * Stand-in for the maker's message-security client library: the registry of the message fields that a
 * compact encoding names by number. Nothing registers one here, so numbered names stay as they are.
 */
package codec;

import java.util.HashMap;
import java.util.Map;

public final class NumberedKey {
    public static final Map<Integer, NumberedKey> byKey = new HashMap<>();

    private final String name;

    public NumberedKey(int id, String name) {
        this.name = name;
        byKey.put(id, this);
    }

    public String name() {
        return name;
    }
}
