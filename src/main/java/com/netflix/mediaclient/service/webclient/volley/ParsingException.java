/*
 * A VolleyError subtype that HttpsVolleyRequest returns when the error header matches; the
 * no-argument constructor uses a message decoded through StatusCodeError when the class loads.
 */
package com.netflix.mediaclient.service.webclient.volley;

import com.netflix.android.volley.VolleyError;

public class ParsingException extends VolleyError {
  public static final int parsingErrorCode = 0;
  static String defaultMessage;

  static {
    ParsingException.initStrings(false);
  }

  public ParsingException() {
    super(defaultMessage);
  }

  public ParsingException(String message) {
    super(message);
  }

  public static void initStrings(boolean reinit) {
    if (reinit) {
      initStrings(false);
    }

    defaultMessage = StatusCodeError.decodeString("");
  }
}
