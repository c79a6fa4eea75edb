/* Stand-in for the maker's message-security client library: an encoded object, here a map of field to value. */
package msl.encoding;

import com.netflix.msl.io.MslEncoderException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MslEncodedObject {
    public final Map<Object, Object> map;

    public MslEncodedObject(Map<Object, Object> map) {
        this.map = map;
    }

    public MslEncodedObject() {
        this(new LinkedHashMap<>());
    }

    public MslEncodedObject put(Object value, String key) {
        map.put(key, value);
        return this;
    }

    private Object get(String key) throws MslEncoderException {
        Object value = map.get(key);
        if (value == null)
            throw new MslEncoderException("missing field " + key);
        return value;
    }

    public String getString(String key) throws MslEncoderException {
        // Any value becomes text here; the library's MslObject.getString throws for a value that
        // is not a string.
        return get(key).toString();
    }

    public long getLong(String key) throws MslEncoderException {
        Object value = get(key);
        try {
            // Digits held as text also pass here, which the library's MslObject.getLong refuses.
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            throw new MslEncoderException("not a number: " + key, e);
        }
    }

    public boolean has(String key) {
        return map.get(key) != null;
    }

    public MslEncodedObject getMslObject(String key, EncoderContext ctx) throws MslEncoderException {
        Object value = get(key);
        if (value instanceof MslEncodedObject)
            return (MslEncodedObject) value;
        if (value instanceof Map)
            return new MslEncodedObject((Map<Object, Object>) value);
        throw new MslEncoderException("not an object: " + key);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
