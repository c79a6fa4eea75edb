/*
 * Byte helpers for a block cipher and for display. encodeBase64 and toHex turn null into "" rather
 * than failing. addPkcs7Padding and removePkcs7Padding work in 16-byte blocks and form a pair: the
 * second undoes the first by reading the count stored in the last byte.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.util.Base64;

import com.netflix.mediaclient.Log;

public abstract class CryptoUtils
{
    static String unpadSuffix;
    static String nullInputMessage;
    static String unpadPrefix;
    static String padValuePrefix;
    static String emptyInputMessage;
    static String logTag;
    static String lengthPrefix;
    static String padLogMessage;
    static String hexDigits;
    
    static {
        initStrings(false);
    }
    
    public static String encodeBase64(final byte[] array) {
        if (array == null) {
            return "";
        }
        return Base64.encodeToString(array, Base64.NO_WRAP);
    }
    
    public static byte[] addPkcs7Padding(final byte[] array) {
        if (array == null) {
            throw new IllegalArgumentException(CryptoUtils.nullInputMessage);
        }
        Log.debug(CryptoUtils.logTag, CryptoUtils.lengthPrefix + array.length);
        Log.debug(CryptoUtils.logTag, CryptoUtils.padLogMessage);
        // Always 1 to 16, never 0: a 20-byte input gives 16 - 4 = 12, so 32 bytes result with the
        // last 12 each set to 12; a 16-byte input gains a whole block of sixteen 16s.
        final byte padLength = (byte)(16 - array.length % 16);
        Log.debug(CryptoUtils.logTag, CryptoUtils.padValuePrefix + padLength);
        final byte[] padded = new byte[array.length + padLength];
        for (int i = 0; i < array.length; ++i) {
            padded[i] = array[i];
        }
        for (int j = 0; j < padLength; ++j) {
            padded[array.length + j] = padLength;
        }
        return padded;
    }
    
    public static String toHex(final byte[] array) {
        if (array == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(array.length * 2);
        for (int i = 0; i < array.length; ++i) {
            final byte b = array[i];
            // The shift sign-extends negative bytes, and the mask keeps only one nibble: byte -1
            // gives (-1 >> 4) & 0xF = 15 and -1 & 0xF = 15, so "ff". forDigit yields lowercase
            // letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
    
    public static byte[] removePkcs7Padding(final byte[] array) {
        if (array == null || array.length < 1) {
            throw new IllegalArgumentException(CryptoUtils.emptyInputMessage);
        }
        // Expects input made by addPkcs7Padding: the last byte is the count to drop, so 32 bytes
        // ending in 12 give the first 20 bytes back.
        final byte padLength = array[-1 + array.length];
        Log.debug(CryptoUtils.logTag, CryptoUtils.unpadPrefix + padLength + CryptoUtils.unpadSuffix);
        final byte[] unpadded = new byte[array.length - padLength];
        for (int i = 0; i < unpadded.length; ++i) {
            unpadded[i] = array[i];
        }
        return unpadded;
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        CryptoUtils.logTag = StringDecoder.decode("");
        CryptoUtils.unpadSuffix = StringDecoder.decode("");
        CryptoUtils.unpadPrefix = StringDecoder.decode("");
        CryptoUtils.padLogMessage = StringDecoder.decode("");
        CryptoUtils.padValuePrefix = StringDecoder.decode("");
        CryptoUtils.emptyInputMessage = StringDecoder.decode("");
        CryptoUtils.lengthPrefix = StringDecoder.decode("");
        CryptoUtils.nullInputMessage = StringDecoder.decode("");
        CryptoUtils.hexDigits = StringDecoder.decode("");
    }
}
