package com.netflix.mediaclient.service.user;

import android.content.Context;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a local retained map of name to persisted user strings. The persisted entries are
 * loaded into memory on construction.
 */
public final class UserStringStore {
    /** Context. */
    public final Context context;
    /** The map between name and value entry pairs. */
    public final HashMap<String, String> entries;

    /** Create the entry map and load the persisted entries into memory. */
    public UserStringStore(Context context) {
        this.context = context;
        this.entries = new HashMap<>();

        loadEntries();
    }

    /** Load any previously stored entries into memory. */
    public final void loadEntries() {
        final String entriesJson = SharedPrefsUtils.getStringPref(context, storageKey, null);
        if (StringUtils.isBlankString(entriesJson))
            return;

        try {
            final JSONObject entriesObj = new JSONObject(entriesJson);

            final JSONArray keys = entriesObj.names();
            if (keys == null || keys.length() < 1) {
                Log.debug(logTag, emptyMessage);
                return;
            }

            for (int i = 0; i < keys.length(); i++) {
                final String key = keys.getString(i);
                final String value = entriesObj.getString(key);

                entries.put(key, value);
            }
        } catch (Throwable e) {
            Log.error(logTag, errorMessage, e);
        }
    }

    /** Error reading persisted user strings. */
    static String errorMessage;
    /** Log tag. */
    static String logTag;
    /** Key referencing the storage location of the persisted entries. */
    static String storageKey;
    /** Debug message if no persisted user strings are available. */
    static String emptyMessage;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        errorMessage = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
        storageKey = UserSessionManager.decodeString("");
        emptyMessage = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
