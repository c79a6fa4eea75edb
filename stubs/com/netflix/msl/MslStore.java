/*
 * Stand-in for the token store of the maker's message-security client library: the user id tokens by
 * user id, kept in a shared preference between runs.
 */
package com.netflix.msl;

import android.content.SharedPreferences;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MslStore {
    private static final String KEY = "msl.userIdTokens";

    public final Map<String, String> usersById = new HashMap<>();
    private final SharedPreferences prefs;

    public MslStore(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            // Tokens come back from the preference here, where the library's SimpleMslStore keeps
            // them only in memory; an unreadable saved value leaves this store empty.
            JSONObject saved = new JSONObject(prefs.getString(KEY, "{}"));
            for (java.util.Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String userId = keys.next();
                usersById.put(userId, saved.getString(userId));
            }
        } catch (JSONException e) {
            usersById.clear();
        }
    }

    public synchronized String findUser(String userId) {
        return usersById.get(userId);
    }

    public synchronized void addUser(String userId, String userIdToken) {
        usersById.put(userId, userIdToken);
        save();
    }

    public synchronized Collection<String> getEntries() {
        return usersById.values();
    }

    public synchronized void save() {
        prefs.edit().putString(KEY, new JSONObject(usersById).toString()).apply();
    }

    public synchronized void clear() {
        usersById.clear();
        save();
    }
}
