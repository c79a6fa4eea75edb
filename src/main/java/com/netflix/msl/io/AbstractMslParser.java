/*
 * Base class for Jackson-backed readers: each subclass supplies its JsonParser through getParser,
 * and every method here works on that parser's current token and position. Advancing, reading
 * embedded objects and closing all turn an IOException into an MslEncoderParseException. Error
 * messages can add a hex dump of the input near the failure. By default, string values are
 * returned as plain text, the expected length is -1 and the self-describe tag check does nothing;
 * subclasses override these.
 */
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Arrays;

import codec.Reader;

public abstract class AbstractMslParser implements AutoCloseable, Reader {
  public Object readValue() throws IOException
  {
    return getParser().getText();
  }
  
  public final Object readEmbeddedObject() throws MslEncoderParseException
  {
    final JsonToken token = getParser().currentToken();
    // The caller must first place the parser on an embedded-object token. Any other token is
    // reported by its name.
    if (token != JsonToken.VALUE_EMBEDDED_OBJECT)
        throw new MslEncoderParseException(JsonStreamParser.decodeString("") + token.name() + JsonStreamParser.decodeString("") + getLocationDump());

    try
    {
        return getParser().getEmbeddedObject();
    } catch (IOException e)
    {
        throw new MslEncoderParseException(JsonStreamParser.decodeString("") + getLocationDump(), e);
    }
  }

  // Reader methods
  @Override
  public int getExpectedLength()
  {
    return -1;
  }

  @Override
  public void checkSelfDescribeTag() throws MslEncoderParseException
  {
    /* No-op by default. */
  }

  public final JsonToken nextToken() throws MslEncoderParseException {
    try {
        return getParser().nextToken();
    }
    catch (IOException e) {
        throw new MslEncoderParseException(JsonStreamParser.decodeString("") + getLocationDump(), e);
    }
  }

  // AutoCloseable methods
  @Override
  public final void close() throws MslEncoderParseException
  {
    try {
      getParser().close();
    } catch (IOException e) {
      throw new MslEncoderParseException(JsonStreamParser.decodeString(""), e);
    }
  }
    
  // Utilities
  public abstract JsonParser getParser();

  /** Returns a hex dump of up to 256 bytes from the current position, or null if unavailable. */
  public final String getLocationDump()
  {
    try
    {
      final JsonLocation jsonLocation = getParser().getCurrentLocation();
      final Object source = jsonLocation.getSourceRef();
      if (source instanceof byte[])
      {
        final byte[] data = (byte[])source;
        // Example: offset 10 in a 100-byte source gives min(89, 256) = 89 bytes, which is 178 hex
        // characters. An offset at or past the end makes length negative, and the method returns
        // null.
        final int offset = new Long(jsonLocation.getByteOffset()).intValue();
        final int length = Math.min(data.length - offset - 1, 256);
        if (length < 0)
          return null;
        final int endOffset = offset + length;
        final byte[] excerpt = Arrays.copyOfRange(data, offset, endOffset);
        final char[] hexData = new char[excerpt.length * 2];
        for (int i = 0; i < excerpt.length; ++i)
        {
          final int midByte = excerpt[i] & 0x00FF;
          // The high nibble comes first, then the low one: byte 0xAB maps to hexDigits[10] and
          // then hexDigits[11].
          hexData[2*i + 0] = hexDigits[midByte >>> 4];
          hexData[2*i + 1] = hexDigits[midByte & 0x0F];
        }
        return new String(hexData);
      }
      else
        return null;
    } catch (Exception e) {
      // Any failure while building the dump returns an empty string instead of throwing. A null
      // result from the branches above shows up as the text null when it is concatenated into a
      // message.
      return "";
    }
  }
  
  public static final char[] hexDigits = JsonStreamParser.decodeString("").toCharArray();
}
