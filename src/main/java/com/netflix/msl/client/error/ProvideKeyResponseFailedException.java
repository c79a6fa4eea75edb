/*
 * An MslKeyExchangeException that always carries the PROVIDE_KEY_RESPONSE_FAILED error code, with
 * or without a cause. It also has a static routine that XORs each character of a string with a key
 * table built on first use.
 */
package com.netflix.msl.client.error;

import com.netflix.msl.MslKeyExchangeException;

import app.error.MslErrorCode;

public class ProvideKeyResponseFailedException extends MslKeyExchangeException {  
  public static char[] keyTable = null;
  
  public ProvideKeyResponseFailedException() {
    super(MslErrorCode.PROVIDE_KEY_RESPONSE_FAILED);
  }
  
  public ProvideKeyResponseFailedException(final Throwable cause) {
    super(MslErrorCode.PROVIDE_KEY_RESPONSE_FAILED, cause);
  }
  
  public static String decodeString(String data) {
      if (keyTable == null) {
          keyTable = new char[0x7FFF];
          for (int idx = 0, a = 0x3; idx < keyTable.length; ++idx) {
              // This is the same recurrence as the other decodeString routines, but with a
              // different added constant, so the table differs. Because of the modulus, every
              // entry lies in 0 to 62.
              a = (a + (a ^ idx) + 0x68) % 0x3F;
              keyTable[idx] = (char)a;
          }
      }
      
      char[] converted = new char[data.length()];
      char[] crypted = data.toCharArray();
      
      for (int idx = 0; idx < data.length(); ++idx)
          converted[idx] += crypted[idx] ^ keyTable[idx];
          
      return new String(converted);
  }
}
