/*
 * Holds a Gson-mapped language list (a default, localized names and tags) and renders it as text;
 * the static initializer fills three label strings through UserProfileImpl.decryptString before
 * any instance's toString can use them.
 */
package com.netflix.mediaclient.service.webclient.model.leafs;

import util.ToStringHelper;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public final class NrmLanguagesData {
  static String separatorLabel;
  static String suffixLabel;
  static String prefixLabel;

  static {
    NrmLanguagesData.initStrings(false);
  }

  @SerializedName("default")
  public String defaultLanguage;

  @SerializedName("localizedNames")
  public String[] localizedNames;

  @SerializedName("tags")
  public String[] tags;

  /**
   * With reinit true the method first calls itself with false, so the three assignments run twice.
   */
  public static void initStrings(boolean reinit) {
    if (reinit) {
      initStrings(false);
    }

    suffixLabel = UserProfileImpl.decryptString("");
    prefixLabel = UserProfileImpl.decryptString("");
    separatorLabel = UserProfileImpl.decryptString("");
  }

  @Override
  public final String toString() {
    return ToStringHelper.appendValue(new StringBuilder(prefixLabel)
        .append(this.defaultLanguage)
        .append(separatorLabel)
        .append(Arrays.toString(this.tags))
        .append(suffixLabel), Arrays.toString(this.localizedNames), '}');
  }
}
