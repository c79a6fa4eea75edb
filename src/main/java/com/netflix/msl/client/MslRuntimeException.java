/*
 * Builds a new string of the same length by XORing each input character with the matching entry of
 * a key table, which is built on the first call and kept in a static field.
 */
package com.netflix.msl.client;

public class MslRuntimeException extends RuntimeException {
  public static char[] keyTable = null;
  
  public static String decodeString(String data) {
      if (keyTable == null) {
          keyTable = new char[0x7FFF];
          for (int idx = 0, a = 0x3; idx < keyTable.length; ++idx) {
              a = (a + (a ^ idx) + 0x33) % 0x3F;
              keyTable[idx] = (char)a;
          }
      }
      
      char[] converted = new char[data.length()];
      char[] crypted = data.toCharArray();
      
      // Inputs longer than the table's 32767 entries run past its end and throw
      // ArrayIndexOutOfBoundsException.
      for (int idx = 0; idx < data.length(); ++idx)
          converted[idx] += crypted[idx] ^ keyTable[idx];
          
      return new String(converted);
  }
}
