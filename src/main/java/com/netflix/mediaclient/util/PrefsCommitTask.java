/*
 * Runnable that commits an empty edit of one private preferences file on whatever thread runs it.
 * SharedPrefsUtils.commitPreferencesAsync starts it on a fresh thread.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.content.Context;

class PrefsCommitTask implements Runnable
{
    final Context context;
    static String prefsName;
    
    static {
        initStrings(false);
    }
    
    public PrefsCommitTask(final Context context) {
        this.context = context;
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        PrefsCommitTask.prefsName = StringDecoder.decode("");
    }
    
    @Override
    public void run() {
        // commit() blocks until the write finishes, which is why this runs off the caller's
        // thread.
        this.context.getSharedPreferences(PrefsCommitTask.prefsName, Context.MODE_PRIVATE).edit().commit();
    }
}
