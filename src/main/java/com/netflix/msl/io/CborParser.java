/*
 * Reads CBOR from a stream or a byte array through a Jackson CBORParser made by the shared
 * factory. It adds two CBOR-specific checks used while parsing: the current tag must be the
 * self-describe tag, and containers must declare their length. An undeclared length is reported as
 * Integer.MIN_VALUE, which MslObjectParser.validateLength rejects. The error messages are set in
 * static fields when the class loads.
 */
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.dataformat.cbor.CBORConstants;
import com.fasterxml.jackson.dataformat.cbor.CBORParser;
import com.fasterxml.jackson.dataformat.cbor.CBORReadContext;
import com.netflix.msl.MslInternalException;

import java.io.IOException;
import java.io.InputStream;

import codec.CborFactoryProvider;

public final class CborParser extends AbstractMslParser {
  public final CBORParser parser;
    
  public CborParser(final InputStream inputStream) throws MslEncoderParseException {
    try {
      parser = CborFactoryProvider.getFactory().createParser(inputStream);
    } catch (IOException e) {
      throw new MslEncoderParseException(ioErrorMessage, e);
    }
  }

  public CborParser(final byte[] data) throws MslEncoderParseException {
    try {
      parser = CborFactoryProvider.getFactory().createParser(data);
    } catch (IOException e) {
      throw new MslEncoderParseException(ioErrorMessage, e);
    }
  }
    
  @Override
  public final JsonParser getParser() {
    return parser;
  }
    
  @Override
  public final void checkSelfDescribeTag() throws MslEncoderParseException {
    if (parser.getCurrentTag() != CBORConstants.TAG_ID_SELF_DESCRIBE)
        throw new MslEncoderParseException(unexpectedTagMessage + getLocationDump());
  }

  @Override
  public final int getExpectedLength() {
    final CBORReadContext context = parser.getParsingContext();
    // Without a parsing context there is no length to read. That case is raised as an internal
    // error, not a parse error.
    if (context == null)
        throw new MslInternalException(noContextMessage);
    else
    {
      final int len = context.getExpectedLength();
      // A negative length from the context means the container has no declared size. For example,
      // -1 becomes Integer.MIN_VALUE, which callers treat as unknown.
      return (len < 0) ? Integer.MIN_VALUE : len;
    }
  }
  
  // String constants
  static String noContextMessage;
  static String unexpectedTagMessage;
  static String ioErrorMessage;
  
  // Static initialization
  static
  {
    initStrings(false);
  }
  
  public static void initStrings(boolean override)
  {
    if (override)
      initStrings(false);
    
    noContextMessage = JsonStreamParser.decodeString("");
    unexpectedTagMessage = JsonStreamParser.decodeString("");
    ioErrorMessage = JsonStreamParser.decodeString("");
  }
}
