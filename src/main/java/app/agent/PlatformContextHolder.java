/*
 * Holds one process-wide PlatformClientContext in a static field. A getter and a setter each write
 * a debug log line naming the context before reading or replacing it. The log texts come from
 * StringDecoder at class load.
 */
package app.agent;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;
import com.netflix.nfgsdk.internal.PlatformClientContext;

public abstract class PlatformContextHolder {
    /**
     * Stays null until setPlatformContext is first called. Because the field is public, it can
     * also be read or replaced directly, which bypasses the logging in the accessors.
     */
    public static PlatformClientContext platformContext;
    static String contextReadMessage;
    static String logTag;
    static String contextSetMessage;

    static {
        initLogTags(false);
    }

    public static void initLogTags(boolean reinitialize) {
        if (reinitialize) {
            initLogTags(false);
        }
        String s = "";
        String decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.contextReadMessage = decoded;

        s = "";
        decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.logTag = decoded;

        s = "";
        decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.contextSetMessage = decoded;
    }

    public static PlatformClientContext getPlatformContext() {
        Log.debugFormatted(PlatformContextHolder.logTag,
                PlatformContextHolder.contextReadMessage, PlatformContextHolder.platformContext);
        return PlatformContextHolder.platformContext;
    }

    public static void setPlatformContext(PlatformClientContext context) {
        Log.debugFormatted(PlatformContextHolder.logTag,
                PlatformContextHolder.contextSetMessage, context);
        PlatformContextHolder.platformContext = context;
    }
}
