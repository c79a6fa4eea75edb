package app.drm.error;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.SystemClock;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.deviceauth.esn.WidevineNotSupportedException;
import com.netflix.mediaclient.service.deviceauth.esn.WidevinePluginBadStateException;
import com.netflix.mediaclient.util.CryptoUuids;
import com.netflix.mediaclient.util.StringUtils;

import media.LegacyMediaDrm;
import media.ModernMediaDrm;

/**
 * This class checks if the Widevine DRM stack is available and in the correct state.
 *
 * If the Widevine DRM is not available, or if the DRM Plugin is in a bad state,
 * exceptions are thrown.
 */
public final class WidevineSupportChecker {

  static String unsupportedMessage;

  static String checkFailedMessage;

  static String openingLogMessage;

  static String stringPropertyLogMessage;

  static String bytePropertyLogMessage;

  static String totalTimeLogMessage;

  static String emptyPropertyMessage;

  static String emptyKeyMessage;

  static String unknownValueMessage;

  static String stringPropertyKey;

  static String bytePropertyKey;

  static String unknownValue;

  static String logTag;

  static String timingLogTag;

  public String propertyString;
  
  public byte[] propertyBytes;
  
  public static char[] xorTable;

  static {
    initWidevineStrings(false);
  }

  /**
   * Decodes an obfuscated string by XORing each character with a generated, fixed table.
   *
   * @param string the string to decode
   *
   * @return the decoded string
   */
  public static String decodeString(final String string) {
    if (null == xorTable) {
      xorTable = new char[32767];
      for (int i = 0, v = 3; i < xorTable.length; ++i) {
        // each entry depends on the previous one and its index, giving values from 0 to 62
        v = (v + (v ^ i) + 98) % 63;
        xorTable[i] = (char)v;
      }
    }

    int i;

    char key[] = new char[string.length()];
    char value[] = string.toCharArray();

    for (i = 0; i < string.length(); ++i) {
        key[i] += value[i] ^ xorTable[i];
    }

    return new String(key);
  }

  /**
   * Checks the current state of the DRM library, and caches important
   * info.
   *
   * @throws UnsupportedSchemeException when Widevine is not supported by this device
   * @throws WidevineNotSupportedException if Widevine is not supported or cannot be loaded by this device
   *
   * @throws WidevinePluginBadStateException if the plugin does not have the correct properties
   */
  public final void loadDeviceInfo() throws UnsupportedSchemeException, WidevineNotSupportedException, WidevinePluginBadStateException {
    // Check whether Widevine is supported, and make sure there's no unwanted exception
    try {
      if (!MediaDrm.isCryptoSchemeSupported(CryptoUuids.WIDEVINE_UUID)) {
        throw new WidevineNotSupportedException(unsupportedMessage);
      }
    } catch (Exception e) {
      throw new WidevineNotSupportedException(checkFailedMessage);
    }

    long start = SystemClock.elapsedRealtime();

    LegacyMediaDrm mediaDrm;
    if (android.os.Build.VERSION.SDK_INT < 28) {
      mediaDrm = new LegacyMediaDrm(CryptoUuids.WIDEVINE_UUID);
    } else {
      mediaDrm = new ModernMediaDrm(CryptoUuids.WIDEVINE_UUID);
    }
    
        
        Log.debug(logTag, openingLogMessage);

    mediaDrm.open();

    try {
      long stringBegin = SystemClock.elapsedRealtime();
      final String propertyString = mediaDrm.mediaDrm.getPropertyString(WidevineSupportChecker.stringPropertyKey);
      Log.debugFormatted(timingLogTag, stringPropertyLogMessage, new Object[]{propertyString, Long.valueOf(SystemClock.elapsedRealtime() - stringBegin)});
      this.propertyString = propertyString;
    } catch (final Throwable e) {
      mediaDrm.close();
      throw new IllegalStateException(e);
    }

    try {
      long bytesBegin = SystemClock.elapsedRealtime();
      final byte[] propertyBytes = mediaDrm.mediaDrm.getPropertyByteArray(WidevineSupportChecker.bytePropertyKey);
      Log.debugFormatted(timingLogTag, bytePropertyLogMessage, new Object[]{Long.valueOf(SystemClock.elapsedRealtime() - bytesBegin)});
      this.propertyBytes = propertyBytes;
    } catch (final Throwable e) {
      mediaDrm.close();
      throw new IllegalStateException(e);
    }

    mediaDrm.close();

    Log.debugFormatted(timingLogTag, totalTimeLogMessage, new Object[]{Long.valueOf(SystemClock.elapsedRealtime() - start)});

    if (StringUtils.isBlankString(this.propertyString)) {
      throw new WidevinePluginBadStateException(emptyPropertyMessage);
    }

    if (this.propertyBytes.length <= 0) {
      throw new WidevinePluginBadStateException(emptyKeyMessage);
    }

    if (WidevineSupportChecker.unknownValue.equals(this.propertyString)) {
      throw new WidevinePluginBadStateException(unknownValueMessage);
    }
  }
  
  /**
   * Initializes the decoded constant strings.
   */
  public static void initWidevineStrings(boolean reset) {
  if (reset) {
      initWidevineStrings(/*reset=*/ false);
  }

  //decode all constant strings
  emptyPropertyMessage = decodeString("");   
  emptyKeyMessage = decodeString("");   
  stringPropertyLogMessage = decodeString("");   
  unsupportedMessage = decodeString("");   
  checkFailedMessage = decodeString("");   
  unknownValue = decodeString("");   
  bytePropertyKey = decodeString("");   
  openingLogMessage = decodeString("");   
  stringPropertyKey = decodeString("");   
  timingLogTag = decodeString("");   
  logTag = decodeString("");   
  bytePropertyLogMessage = decodeString("");   
  unknownValueMessage = decodeString("");   
  totalTimeLogMessage = decodeString("");   
    }
}
