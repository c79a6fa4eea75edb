/*
 * Reports the usable bytes on the volume holding a directory; a null, missing or non-directory
 * file logs an error and gives 0.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;

import java.io.File;

public abstract class StorageUtils
{
    static String logTag;
    static String missingFileMessage;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        StorageUtils.missingFileMessage = StringDecoder.decode("");
        StorageUtils.logTag = StringDecoder.decode("");
    }
    
    public static long getUsableSpaceBytes(final File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            return file.getUsableSpace();
        }
        // The logged flag is true for an existing non-directory file and false for a null or
        // missing file.
        Log.error(StorageUtils.logTag, StorageUtils.missingFileMessage + (file != null && file.exists()));
        return 0L;
    }
}
