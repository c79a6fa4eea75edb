/*
 * Builds an in-memory tree from a reader's token stream. readValue dispatches on the current
 * token: arrays become EncodedArray, objects become MslEncodedObject through readObject, and
 * scalars become Integer, Long, Double, Float, Boolean, null or an embedded object. Strings become
 * whatever the reader's readValue returns. The constructor advances to the first token, so
 * readValue can be called straight after construction. Parsing is bounded: nesting past 16 levels,
 * more than 32 entries in a container, an unknown or over-32 declared length, and field names over
 * 64 characters all throw MslEncoderParseException.
 */
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import codec.EncodedArray;
import codec.NumberedKey;
import msl.encoding.MslEncodedObject;

public final class MslObjectParser implements AutoCloseable {
  /**
   * Every read moves this shared reader forward. readValue expects the reader on the value's first
   * token and leaves it on that value's last token.
   */
  public final AbstractMslParser reader;

  public MslObjectParser(AbstractMslParser reader)
        throws MslEncoderParseException
  {
    this.reader = reader;
    advanceToken();
  }

  public final Object readValue(final int depth)
    throws MslEncoderParseException
  {
    final JsonToken first = reader.getParser().currentToken();
    if (first == null)
      throw new MslEncoderParseException(unexpectedEndMessage + reader.getLocationDump());
    // An object counts as one level deeper. readObject checks the limit itself, so readValue(16)
    // on an object fails at depth 17.
    if (first == JsonToken.START_OBJECT)
      return readObject(depth + 1);
    if (first == JsonToken.START_ARRAY)
    {
      // Maximum nesting depth is 16.
      if ((depth + 1) > 16)
        throw new MslEncoderParseException(arrayDepthErrorMessage + reader.getLocationDump());
      if (reader.getParser().currentToken() != JsonToken.START_ARRAY)
        throw new MslEncoderParseException(arrayStartErrorMessage + reader.getLocationDump());
      
      // The declared size is checked before the loop, so an oversized CBOR array fails before any
      // element is read. JSON reports -1, which passes, so only the counter below bounds a JSON
      // array.
      validateLength();
      final List<Object> list = new ArrayList<Object>();
      int count = 0;
      // Each pass moves onto the next element's first token. Because readValue leaves the reader
      // on that element's last token, the following advance lands on the next element or on
      // END_ARRAY.
      while (reader.nextToken() != JsonToken.END_ARRAY)
      {
          // The 33rd element throws before it is parsed, so 32 elements is the largest accepted
          // array.
          ++count;
          // At most 32 elements are read.
          if (count > 32)
            throw new MslEncoderParseException(tooManyElementsMessage + reader.getLocationDump());
          
          final Object object = readValue(depth + 1);
          list.add(object);
      }      
      try
      {
        return new EncodedArray(list);
      } catch (IllegalArgumentException e) {
        throw new MslEncoderParseException(invalidValueMessage);
      }
    }

    final AbstractMslParser parser = reader;
    final JsonToken token = parser.getParser().currentToken();
    if (token == null)
      throw new MslEncoderParseException(nullTokenMessage + parser.getLocationDump());
    try
    {
      final Object value;
      switch (token)
      {
        // Read embedded value.
        case VALUE_EMBEDDED_OBJECT:
            value = parser.readEmbeddedObject();
            break;

        // Read string value.
        case VALUE_STRING:
            // The reader decides the string type: JsonStreamParser returns EncodedString, while
            // the base class returns the raw text.
            value = parser.readValue();
            break;

        // Read integer value.
        case VALUE_NUMBER_INT:
            // Only integers that fit in an int or a long are accepted. A larger value, such as
            // 2^64, reports BIG_INTEGER and is rejected.
            final JsonParser.NumberType nt = parser.getParser().getNumberType();
            if (nt == JsonParser.NumberType.INT)
                value = parser.getParser().getIntValue();
            else if (nt == JsonParser.NumberType.LONG)
                value = parser.getParser().getLongValue();
            else
                throw new MslEncoderParseException(intTypeErrorMessage + parser.getLocationDump());
            break;

        // Read floating point value.
        case VALUE_NUMBER_FLOAT:
            // Any number type other than DOUBLE or FLOAT, such as BIG_DECIMAL, is rejected.
            final JsonParser.NumberType ft = parser.getParser().getNumberType();
            if (ft == JsonParser.NumberType.DOUBLE)
                value = parser.getParser().getDoubleValue();
            else if (ft == JsonParser.NumberType.FLOAT)
                value = parser.getParser().getFloatValue();
            else
                throw new MslEncoderParseException(floatTypeErrorMessage + parser.getLocationDump());
            break;
            
        // Read boolean value.
        case VALUE_TRUE:
        case VALUE_FALSE:
            value = parser.getParser().getBooleanValue();
            break;

        // Read null value.
        case VALUE_NULL:
            value = null;
            break;
            
        default:
            // A structural token here, such as END_OBJECT or FIELD_NAME, means the stream does not
            // hold a value at this position.
            throw new MslEncoderParseException(unexpectedTokenMessage + token.name() + unexpectedTokenSuffix + parser.getLocationDump());
      }

      // Return the final value.
      return value;
    } catch (IOException e) {
      throw new MslEncoderParseException(valueReadErrorMessage + parser.getLocationDump(), e);
    }
  }

  /**
   * depth is this object's nesting level. readValue passes its own depth plus one, and entries are
   * read with readValue(depth), so nested objects end up at depth + 1.
   */
  public final MslEncodedObject readObject(final int depth) throws MslEncoderParseException
  {
    // Maximum nesting depth is 16.
    if (depth > 16)
      throw new MslEncoderParseException(objectDepthErrorMessage + reader.getLocationDump());

    if (reader.getParser().currentToken() != JsonToken.START_OBJECT)
      throw new MslEncoderParseException(objectStartErrorMessage + reader.getLocationDump());

    validateLength();
    final Map<Object,Object> map = new HashMap<Object,Object>();
    
    int count = 0;
    // Each pass moves onto a FIELD_NAME. After the value is read, the reader sits on its last
    // token, so the next advance reaches either the next name or END_OBJECT.
    while (reader.nextToken() != JsonToken.END_OBJECT)
    {
      ++count;
      // At most 32 fields are read.
      if (count > 32)
        throw new MslEncoderParseException(tooManyElementsMessage + reader.getLocationDump());
      
      if (reader.getParser().currentToken() != JsonToken.FIELD_NAME)
        throw new MslEncoderParseException(fieldNameExpectedMessage + reader.getLocationDump());
      final int length;
      try {
        // The length is checked before the key is used, so a 64-character name is accepted and a
        // 65-character name fails.
        length = reader.getParser().getTextLength();
      } catch (IOException e) {
        throw new MslEncoderParseException(fieldNameLengthErrorMessage, e);
      }
      // Field names are limited to 64 characters.
      if (length > 64)
        throw new MslEncoderParseException(fieldNameTooLongMessage + reader.getLocationDump());
      
      // Get the key.
      final AbstractMslParser nameParser = reader;
      final String name;
      try {
        name = nameParser.getParser().getCurrentName();
      } catch (IOException e) {
        throw new MslEncoderParseException(fieldNameErrorMessage + nameParser.getLocationDump(), e);
      }
      final String knownKey = knownKeyName(name);
      // A numeric name that matches a NumberedKey is stored under that key's name; every other
      // name is kept as it is. Duplicate keys overwrite earlier values in the map, and so does a
      // digit name that maps to a name already used.
      final Object key = (knownKey != null) ? knownKey : name;

      // Get the value.
      reader.nextToken();
      // The advance just before this line moves from the field name onto the value's first token,
      // which readValue needs.
      final Object value = readValue(depth);

      // Set the value.
      map.put(key, value);
    }

    try
    {
      return new MslEncodedObject(map);
    } catch (IllegalArgumentException e) {
      throw new MslEncoderParseException(invalidValueMessage);
    }
  }

  /** Returns the name of the known key for an all-digit field name, or null. */
  private static String knownKeyName(final String name)
  {
    if (name == null || name.length() == 0)
      return null;
    for (int i = 0; i < name.length(); ++i)
    {
      if (!Character.isDigit(name.charAt(i)))
        return null;
    }
    final int id;
    try {
      // Digit strings too large for an int, such as 99999999999, throw NumberFormatException and
      // fall back to the raw name. Leading zeros parse normally, so 007 looks up 7.
      id = Integer.parseInt(name);
    } catch (NumberFormatException e) {
      return null;
    }
    final NumberedKey knownKey = (NumberedKey) NumberedKey.byKey.get(id);
    if (knownKey == null)
      return null;
    return knownKey.name();
  }
  
  /** Advances to the next token. */
  public final void advanceToken()
      throws MslEncoderParseException
  {
      reader.nextToken();
  }

  @Override
  public final void close() throws MslEncoderParseException
  {
      reader.close();
  }
  
  public final void validateLength() throws MslEncoderParseException
  {
    // Readers report Integer.MIN_VALUE for an undeclared length, as CborParser does for containers
    // without a size. The base reader's -1 passes both checks.
    final int length = reader.getExpectedLength();
    if (length == Integer.MIN_VALUE)
      throw new MslEncoderParseException(unknownLengthMessage + reader.getLocationDump());
    if (length > 32)
      throw new MslEncoderParseException(tooManyElementsMessage + reader.getLocationDump());
  }
  
  // Error constants
  static String unexpectedEndMessage;
  static String nullTokenMessage;
  static String fieldNameExpectedMessage;
  static String fieldNameTooLongMessage;
  static String intTypeErrorMessage;
  static String floatTypeErrorMessage;
  static String objectStartErrorMessage;
  static String arrayStartErrorMessage;
  static String unexpectedTokenMessage;
  static String unexpectedTokenSuffix;
  static String fieldNameErrorMessage;
  static String fieldNameLengthErrorMessage;
  static String valueReadErrorMessage;
  static String objectDepthErrorMessage;
  static String arrayDepthErrorMessage;
  static String unknownLengthMessage;
  static String invalidValueMessage;
  static String tooManyElementsMessage;

  // Static initialization
  static
  {
    // The messages are set once, when the class loads. initStrings can be called again later to
    // assign them anew.
    initStrings(false);
  }

  // Decodes the error messages.
  public static void initStrings(boolean override)
  {
    if (override)
      initStrings(false);
    
    unexpectedEndMessage = JsonStreamParser.decodeString("");
    nullTokenMessage = JsonStreamParser.decodeString("");
    fieldNameExpectedMessage = JsonStreamParser.decodeString("");
    fieldNameTooLongMessage = JsonStreamParser.decodeString("");
    intTypeErrorMessage = JsonStreamParser.decodeString("");
    floatTypeErrorMessage = JsonStreamParser.decodeString("");
    objectStartErrorMessage = JsonStreamParser.decodeString("");
    arrayStartErrorMessage = JsonStreamParser.decodeString("");
    unexpectedTokenMessage = JsonStreamParser.decodeString("");
    unexpectedTokenSuffix = JsonStreamParser.decodeString("");
    fieldNameErrorMessage = JsonStreamParser.decodeString("");
    fieldNameLengthErrorMessage = JsonStreamParser.decodeString("");
    valueReadErrorMessage = JsonStreamParser.decodeString("");
    objectDepthErrorMessage = JsonStreamParser.decodeString("");
    arrayDepthErrorMessage = JsonStreamParser.decodeString("");
    unknownLengthMessage = JsonStreamParser.decodeString("");
    invalidValueMessage = JsonStreamParser.decodeString("");
    tooManyElementsMessage = JsonStreamParser.decodeString("");
  }
}
