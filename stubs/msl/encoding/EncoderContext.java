/*
 * Stand-in for the encoder factory of the maker's message-security client library: writes an encoded
 * object as JSON or as CBOR (with the self-describe tag) through Jackson, and reads either back through
 * the SDK's parsers in com.netflix.msl.io.
 */
package msl.encoding;

import codec.JsonFactoryProvider;
import codec.CborFactoryProvider;
import codec.EncodedArray;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;
import com.netflix.msl.io.AbstractMslParser;
import com.netflix.msl.io.CborParser;
import com.netflix.msl.io.JsonStreamParser;
import com.netflix.msl.io.MslEncoderException;
import com.netflix.msl.io.MslObjectParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class EncoderContext {
    public MslEncodedObject createObject() {
        return new MslEncodedObject();
    }

    public byte[] encodeObject(MslEncodedObject object, EncoderFormat format) throws MslEncoderException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            JsonGenerator gen;
            if (format == EncoderFormat.CBOR) {
                CBORGenerator cbor = CborFactoryProvider.getFactory().createGenerator(out);
                cbor.writeTag(55799);
                gen = cbor;
            } else {
                gen = JsonFactoryProvider.getFactory().createGenerator(out);
            }
            write(gen, object);
            gen.close();
        } catch (IOException e) {
            throw new MslEncoderException("encoding failed", e);
        }
        return out.toByteArray();
    }

    /** Reads an object encoded as JSON or as tagged CBOR. */
    public MslEncodedObject parseObject(byte[] data) throws MslEncoderException {
        boolean cbor = data.length >= 3 && (data[0] & 0xff) == 0xd9 && (data[1] & 0xff) == 0xd9 && (data[2] & 0xff) == 0xf7;
        AbstractMslParser reader = cbor ? new CborParser(data) : new JsonStreamParser(data);
        try (MslObjectParser parser = new MslObjectParser(reader)) {
            reader.checkSelfDescribeTag();
            return parser.readObject(1);
        }
    }

    private static void write(JsonGenerator gen, Object value) throws IOException {
        if (value instanceof MslEncodedObject) {
            value = ((MslEncodedObject) value).map;
        } else if (value instanceof EncodedArray) {
            value = ((EncodedArray) value).values;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            gen.writeStartObject(map, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                gen.writeFieldName(entry.getKey().toString());
                write(gen, entry.getValue());
            }
            gen.writeEndObject();
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            gen.writeStartArray(list, list.size());
            for (Object item : list)
                write(gen, item);
            gen.writeEndArray();
        } else if (value == null) {
            gen.writeNull();
        } else if (value instanceof Boolean) {
            gen.writeBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Long) {
            gen.writeNumber(((Number) value).longValue());
        } else if (value instanceof Number) {
            gen.writeNumber(((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            gen.writeBinary((byte[]) value);
        } else {
            gen.writeString(value.toString());
        }
    }
}
