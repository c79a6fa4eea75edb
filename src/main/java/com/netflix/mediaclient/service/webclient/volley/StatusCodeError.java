/*
 * A VolleyError that carries a StatusCode together with an optional message or cause. It also
 * hosts the string decoder that HttpsVolleyRequest and ParsingException use for their labels, with
 * a key table built on the first decode and reused afterwards.
 */
package com.netflix.mediaclient.service.webclient.volley;

import com.netflix.android.volley.VolleyError;
import com.netflix.mediaclient.StatusCode;

public class StatusCodeError extends VolleyError {
  public static char[] xorKeyTable;
  /**
   * Final and set by every constructor, so each instance's status code is fixed at creation; it is
   * null if null is passed in.
   */
  public final StatusCode statusCode;

  public StatusCodeError(StatusCode statusCode) {
    this.statusCode = statusCode;
  }

  public StatusCodeError(StatusCode statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }

  public StatusCodeError(StatusCode statusCode, Throwable cause) {
    super(cause);
    this.statusCode = statusCode;
  }

  // Decodes a string by XOR with a lazily generated key table.
  public static String decodeString(String encoded) {
    if (xorKeyTable == null) {
      xorKeyTable = new char[32767];
      int key = 3;

      for (int index = 0; index < xorKeyTable.length; ++index) {
        key = (key + (key ^ index) + 66) % 63;
        xorKeyTable[index] = (char) key;
      }
    }

    char[] decoded = new char[encoded.length()];
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < encoded.length(); ++index) {
      decoded[index] += (char) (chars[index] ^ xorKeyTable[index]);
    }

    return new String(decoded);
  }
}
