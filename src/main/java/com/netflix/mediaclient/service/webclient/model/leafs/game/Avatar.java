/*
 * Maps a single url field from JSON and offers a static string decoder whose key table is built on
 * the first call and then shared by every later call.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import com.google.gson.annotations.SerializedName;

public class Avatar {
  public static char[] xorKeyTable;

  @SerializedName("url")
  public String url;

  // Decodes a string by XOR with a lazily generated key table.
  public static String decodeString(String encoded) {
    if (xorKeyTable == null) {
      xorKeyTable = new char[32767];
      int key = 3;

      // Each entry is reduced modulo 63, so every key lies in 0..62.
      for (int index = 0; index < xorKeyTable.length; ++index) {
        key = (key + (key ^ index) + 39) % 63;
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
