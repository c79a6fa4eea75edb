/*
 * Saves crashes for later reporting and reports caught exceptions through the shared Logger.
 * installUncaughtHandler wraps whatever default uncaught-exception handler exists at install time.
 * On a crash it converts the throwable to a logging Error, saves its JSON in shared preferences
 * and commits, then passes the crash to that earlier handler. reportException sends an
 * ExceptionOccurred event at once.
 */
package app.diagnostics;

import app.util.StringDecoder;

import android.content.Context;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.ExceptionOccurred;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.SharedPrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import crash.CrashHandlerConfig;

public abstract class CrashReporter {
    static String handlerTag, logTag, uncaughtErrorSource, throwableErrorMessage,
        crashStorageKey, handlerInfoMessage, handlerMessage,
        jsonErrorMessage, errorSource;

    static {
        initFields(false);
    }

    /**
     * Fills every static text and key from StringDecoder; with clear set it runs the false path
     * first and then assigns the same fields again.
     */
    public static void initFields(boolean clear) {
        if (clear) {
            initFields(false); // Resets to defaults
        }

        handlerTag = StringDecoder.decode("");
        handlerInfoMessage = StringDecoder.decode("");
        logTag = StringDecoder.decode("");
        handlerMessage = StringDecoder.decode("");
        uncaughtErrorSource = StringDecoder.decode("");
        jsonErrorMessage = StringDecoder.decode("");
        crashStorageKey = StringDecoder.decode("");
        throwableErrorMessage = StringDecoder.decode("");
        errorSource = StringDecoder.decode("");
    }

    public static void installUncaughtHandler(final CrashHandlerConfig crashConfig) {
        // Captured once here, so installing twice puts the second wrapper in front of the first.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        final Thread.UncaughtExceptionHandler handler = (thread, throwable) -> {
            Log.debug(handlerTag, handlerMessage);

            final Context context = crashConfig.context;
            Log.debug(logTag, handlerMessage);
            final com.netflix.cl.model.Error error = ExtCLUtils.toError(uncaughtErrorSource, null, throwable);
            Log.debugFormatted(logTag, handlerInfoMessage, error);

            // Store the error before handing over to the previous handler
            try {
                // Saved and committed before the earlier handler runs, since on Android that
                // handler typically ends the process and the record would otherwise be lost.
                final JSONObject errorObj = error.toJSONObject();
                SharedPrefsUtils.setStringPref(context, crashStorageKey, errorObj.toString());
                SharedPrefsUtils.commitPreferences(context);
            } catch (final JSONException exception) {
                // A failed JSON conversion only skips saving; the crash is still passed on below.
                Log.errorFormatted(logTag, jsonErrorMessage, exception);
            }

            defaultHandler.uncaughtException(thread, throwable);
        };

        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static void reportException(final Throwable throwable) {
        try {
            final String contextJson = ExtCLUtils.toError(errorSource, throwable).toJSONObject().toString();
            Logger.INSTANCE.logEvent(new ExceptionOccurred(false, contextJson));
        } catch (final JSONException exception) {
            // If the error cannot become JSON, no event is sent and the original throwable, not
            // the JSON exception, is logged.
            Log.errorFormatted(logTag, throwableErrorMessage, throwable);
        }
    }
}
