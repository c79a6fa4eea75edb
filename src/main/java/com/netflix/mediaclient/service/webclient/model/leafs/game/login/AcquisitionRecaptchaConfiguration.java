/*
 * Holds a Gson-mapped site key and a timeout in milliseconds, and renders them with two labels
 * that the static initializer decodes through this class's own decodeString; that works before any
 * instance exists because the decoder builds its table lazily.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game.login;

import com.google.gson.annotations.SerializedName;

import util.ToStringHelper;

public class AcquisitionRecaptchaConfiguration {
  static String suffixLabel;
  public static char[] xorKeyTable;
  static String prefixLabel;

  static {
    AcquisitionRecaptchaConfiguration.initStrings(false);
  }

  @SerializedName("siteKey")
  public String siteKey;

  @SerializedName("timeoutMs")
  public int timeoutMs;

  @Override
  public final String toString() {
    // A null siteKey prints as "null"; the timeout is turned into text with String.valueOf before
    // ToStringHelper.appendValue receives it.
    return ToStringHelper.appendValue(new StringBuilder(prefixLabel)
        .append(this.siteKey)
        .append(suffixLabel), String.valueOf(this.timeoutMs), '}');
  }

  // Decodes a string by XOR with a lazily generated key table.
  public static String decodeString(String encoded) {
    if (xorKeyTable == null) {
      xorKeyTable = new char[32767];
      int key = 3;

      for (int index = 0; index < xorKeyTable.length; ++index) {
        key = (key + (key ^ index) + 113) % 63;
        xorKeyTable[index] = (char) key;
      }
    }

    // Input longer than the 32767-entry table throws ArrayIndexOutOfBoundsException, and a null
    // input throws NullPointerException at length().
    char[] decoded = new char[encoded.length()];
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < encoded.length(); ++index) {
      decoded[index] += (char) (chars[index] ^ xorKeyTable[index]);
    }

    return new String(decoded);
  }

  public static void initStrings(boolean reinit) {
    if (reinit) {
      initStrings(false);
    }

    prefixLabel = AcquisitionRecaptchaConfiguration.decodeString("");
    suffixLabel = AcquisitionRecaptchaConfiguration.decodeString("");
  }
}
