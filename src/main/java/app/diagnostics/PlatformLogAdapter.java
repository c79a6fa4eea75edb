/*
 * Routes the logging library's Platform.LocalLogger output to the app's Log under one tag, passing
 * formatted variants straight to Log's formatted calls.
 */
package app.diagnostics;

import app.util.StringDecoder;

import com.netflix.cl.Platform;
import com.netflix.mediaclient.Log;

class PlatformLogAdapter implements Platform.LocalLogger {

    static String logTag;

    static {
        initFields(false);
    }

    /**
     * Sets the single tag from StringDecoder; clear only repeats the same assignment.
     */
    public static void initFields(boolean clear) {
        if (clear) {
            initFields(false); // Resets to defaults
        }

        logTag = StringDecoder.decode("");
    }

    final LogSession session;

    public PlatformLogAdapter(final LogSession session) {
        this.session = session;
    }

    @Override
    public boolean isDebug() {
        // Always reports debug mode, whatever the build.
        return true;
    }

    @Override
    public void debug(final String format) {
        Log.debug(logTag, format);
    }

    @Override
    public void debug(final String format, final Object... args) {
        Log.debugFormatted(logTag, format, args);
    }

    @Override
    public void error(final String message) {
        Log.error(logTag, message);
    }

    @Override
    public void error(final String format, final Object... args) {
        Log.errorFormatted(logTag, format, args);
    }
}
