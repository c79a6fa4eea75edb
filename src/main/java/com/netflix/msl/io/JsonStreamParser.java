/*
 * Reads JSON from a stream or a byte array through a Jackson JsonParser from the shared factory,
 * with single-quoted strings allowed. String values are returned wrapped as EncodedString instead
 * of plain text. The class also holds the decodeString routine that the other parsers here use to
 * set their message strings. That routine XORs each character with an entry of a 32767-entry table
 * built on the first call.
 */
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStream;

import codec.JsonFactoryProvider;
import codec.EncodedString;

public final class JsonStreamParser extends AbstractMslParser {
  public final JsonParser parser;

  public JsonStreamParser(final InputStream inputStream) throws MslEncoderParseException
  {
    try {
      parser = JsonFactoryProvider.getFactory().createParser(inputStream);
      // Without this feature, Jackson rejects single-quoted names and strings as malformed input.
      parser.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    } catch (IOException e) {
      throw new MslEncoderParseException(errorMessage, e);
    }
  }

  public JsonStreamParser(final byte[] data) throws MslEncoderParseException
  {
    try {
      parser = JsonFactoryProvider.getFactory().createParser(data);
      parser.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    } catch (IOException e) {
      throw new MslEncoderParseException(errorMessage, e);
    }
  }
    
  @Override
  public final JsonParser getParser() {
    return parser;
  }

  @Override
  public final Object readValue() throws IOException
  {
    return new EncodedString(parser.getText());
  }
  
  public static char[] keyTable = null;
  
  public static String decodeString(String data) {
      if (keyTable == null) {
          keyTable = new char[0x7FFF];
          for (int idx = 0, a = 0x3; idx < keyTable.length; ++idx) {
              // The modulus keeps every table value between 0 and 62. Applying the routine twice
              // with the same table returns the original input.
              a = (a + (a ^ idx) + 0x22) % 0x3F;
              keyTable[idx] = (char)a;
          }
      }
      
      char[] converted = new char[data.length()];
      char[] crypted = data.toCharArray();
      
      for (int idx = 0; idx < data.length(); ++idx)
          converted[idx] += crypted[idx] ^ keyTable[idx];
          
      // Strings longer than 32767 characters go past the table and throw
      // ArrayIndexOutOfBoundsException.
      return new String(converted);
  }
  
  // String constants
  static String errorMessage;
  
  // Static initialization
  static
  {
    initStrings(false);
  }
  
  public static void initStrings(boolean override)
  {
    if (override)
      initStrings(false);
    
    errorMessage = decodeString("");
  }
}
