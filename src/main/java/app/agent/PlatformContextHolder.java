package app.agent;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;
import com.netflix.nfgsdk.internal.PlatformClientContext;

public abstract class PlatformContextHolder {
    public static PlatformClientContext platformContext;
    static String logTagA;
    static String logTagB;
    static String logTagC;

    static {
        initLogTags(false);
    }

    public static void initLogTags(boolean reinitialize) {
        if (reinitialize) {
            initLogTags(false);
        }
        String s = "";
        String decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.logTagA = decoded;

        s = "";
        decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.logTagB = decoded;

        s = "";
        decoded = StringDecoder.xorDecode(s);
        PlatformContextHolder.logTagC = decoded;
    }

    public static PlatformClientContext getPlatformContext() {
        Object[] args;
        Object current = PlatformContextHolder.platformContext;
        args = new Object[]{current};
        Log.debugFormatted(PlatformContextHolder.logTagB,
                PlatformContextHolder.logTagA, args);
        return PlatformContextHolder.platformContext;
    }

    public static void setPlatformContext(PlatformClientContext context) {
        Object[] args = new Object[]{context};
        Log.debugFormatted(PlatformContextHolder.logTagB,
                PlatformContextHolder.logTagC, args);
        PlatformContextHolder.platformContext = context;
    }
}
