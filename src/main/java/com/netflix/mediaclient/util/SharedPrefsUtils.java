/*
 * Wraps one private preferences file whose name sits in prefsName. Accessors first run isValidKey;
 * on a null context or key, readers return the default and writers do nothing or return false.
 * Most accessors also catch any Throwable, log it with prefsName as the tag and fall back the same
 * way, so callers see a result, not an exception. Setters use apply(); commitPreferences forces a
 * blocking write, and commitPreferencesAsync does that write on a new thread. The string-set
 * accessors use the fixed key stringSetKey.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.netflix.mediaclient.Log;

import java.util.Set;

public abstract class SharedPrefsUtils
{
    static String nullEditorMessage;
    static String prefsName;
    static String nullContextMessage;
    static String readErrorMessage;
    static String writeErrorMessage;
    static String commitErrorMessage;
    static String nullKeyMessage;
    static String nullPrefsMessage;
    static String stringSetKey;
    
    static {
        initStrings(false);
    }
    
    /**
     * Returns defaultValue for a missing key, and also when the stored value has another type,
     * since getInt throws ClassCastException then and the catch handles it.
     */
    public static int getIntPref(final Context context, final String key, final int defaultValue) {
        if (!isValidKey(context, key)) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.readErrorMessage, t);
            return defaultValue;
        }
    }
    
    /**
     * ServerTimeClock passes the current time as defaultValue, so a missing key reads as now.
     */
    public static long getLongPref(final Context context, final String key, final long defaultValue) {
        if (!isValidKey(context, key)) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.readErrorMessage, t);
            return defaultValue;
        }
    }
    
    /**
     * defaultValue may be null and is then returned as null.
     */
    public static String getStringPref(final Context context, final String key, final String defaultValue) {
        if (!isValidKey(context, key)) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.readErrorMessage, t);
            return defaultValue;
        }
    }
    
    /**
     * Starts a new thread on each call; a failure to start is logged and not rethrown. No key is
     * involved, so isValidKey is not consulted.
     */
    public static void commitPreferencesAsync(final Context context) {
        try {
            new Thread(new PrefsCommitTask(context)).start();
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.commitErrorMessage, t);
        }
    }
    
    /**
     * apply() updates memory at once and writes to disk in the background, so no success flag is
     * available here.
     */
    public static void setBooleanPref(final Context context, final String key, final boolean value) {
        if (!isValidKey(context, key)) {
            return;
        }
        try {
            final SharedPreferences.Editor edit = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit();
            edit.putBoolean(key, value);
            edit.apply();
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.writeErrorMessage, t);
        }
    }
    
    public static void setStringSetPref(final Context context, final Set set) {
        if (!isValidKey(context, SharedPrefsUtils.stringSetKey)) {
            return;
        }
        final SharedPreferences.Editor edit = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit();
        edit.putStringSet(SharedPrefsUtils.stringSetKey, set);
        edit.apply();
    }
    
    /**
     * A missing key, an invalid argument and a read failure all give false, so callers cannot tell
     * them apart from a stored false.
     */
    public static boolean getBooleanPref(final Context context, final String key) {
        if (!isValidKey(context, key)) {
            return false;
        }
        try {
            return context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.readErrorMessage, t);
            return false;
        }
    }
    
    /**
     * Commits an empty edit on the calling thread and blocks until the write completes; failures
     * are logged only.
     */
    public static void commitPreferences(final Context context) {
        try {
            context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit().commit();
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.commitErrorMessage, t);
        }
    }
    
    public static void removePref(final Context context, final String key) {
        if (!isValidKey(context, key)) {
            return;
        }
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE);
            // Null preferences or a null editor log an error and return without removing anything.
            if (sharedPreferences == null) {
                Log.error(SharedPrefsUtils.prefsName, SharedPrefsUtils.nullPrefsMessage);
                return;
            }
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit == null) {
                Log.error(SharedPrefsUtils.prefsName, SharedPrefsUtils.nullEditorMessage);
                return;
            }
            edit.remove(key);
            edit.apply();
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.writeErrorMessage, t);
        }
    }
    
    public static void setLongPref(final Context context, final String key, final long value) {
        if (!isValidKey(context, key)) {
            return;
        }
        try {
            final SharedPreferences.Editor edit = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit();
            edit.putLong(key, value);
            edit.apply();
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.writeErrorMessage, t);
        }
    }
    
    /**
     * true means the change was queued through apply(), not that it has reached disk.
     */
    public static boolean setIntPref(final Context context, final String key, final int value) {
        if (!isValidKey(context, key)) {
            return false;
        }
        try {
            final SharedPreferences.Editor edit = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit();
            edit.putInt(key, value);
            edit.apply();
            return true;
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.writeErrorMessage, t);
            return false;
        }
    }
    
    /**
     * Same contract as setIntPref: false only on an invalid argument or a caught failure.
     */
    public static boolean setStringPref(final Context context, final String key, final String value) {
        if (!isValidKey(context, key)) {
            return false;
        }
        try {
            final SharedPreferences.Editor edit = context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.apply();
            return true;
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.writeErrorMessage, t);
            return false;
        }
    }
    
    /**
     * Null when nothing is stored under stringSetKey, when the context is null or when the read
     * fails.
     */
    public static Set getStringSetPref(final Context context) {
        if (!isValidKey(context, SharedPrefsUtils.stringSetKey)) {
            return null;
        }
        try {
            return context.getSharedPreferences(SharedPrefsUtils.prefsName, Context.MODE_PRIVATE).getStringSet(SharedPrefsUtils.stringSetKey, null);
        }
        catch (Throwable t) {
            Log.errorFormatted(SharedPrefsUtils.prefsName, SharedPrefsUtils.readErrorMessage, t);
            return null;
        }
    }
    
    /**
     * Checks only for null: an empty key passes and reaches SharedPreferences.
     */
    public static boolean isValidKey(final Context context, final String key) {
        if (context == null) {
            Log.warn(SharedPrefsUtils.prefsName, SharedPrefsUtils.nullContextMessage);
            return false;
        }
        if (key == null) {
            Log.warn(SharedPrefsUtils.prefsName, SharedPrefsUtils.nullKeyMessage);
            return false;
        }
        return true;
    }
    
    /**
     * With true, calls itself with false first, so the assignments run twice and end with the same
     * values.
     */
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        SharedPrefsUtils.nullKeyMessage = StringDecoder.decode("");
        SharedPrefsUtils.writeErrorMessage = StringDecoder.decode("");
        SharedPrefsUtils.stringSetKey = StringDecoder.decode("");
        SharedPrefsUtils.readErrorMessage = StringDecoder.decode("");
        SharedPrefsUtils.nullContextMessage = StringDecoder.decode("");
        SharedPrefsUtils.nullPrefsMessage = StringDecoder.decode("");
        SharedPrefsUtils.prefsName = StringDecoder.decode("");
        SharedPrefsUtils.nullEditorMessage = StringDecoder.decode("");
        SharedPrefsUtils.commitErrorMessage = StringDecoder.decode("");
    }
}
