/*
 * Sets up a client logging session at app start. It starts the shared Logger with a new LogSession
 * and attaches device, OS, timezone, screen, app, SDK, engagement, WebView and ESN contexts. It
 * then reads any crash record left in shared preferences, deletes it, and logs a LastAppCrashed
 * event when that record carries an error. Every logged text and both preference keys come from
 * static fields that the static initializer fills through initFields, so they are set before
 * either method runs.
 */
package app.diagnostics;

import app.util.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.netflix.cl.Logger;
import com.netflix.cl.model.context.Device;
import com.netflix.cl.model.context.Esn;
import com.netflix.cl.model.context.OsVersion;
import com.netflix.cl.model.context.ScreenResolution;
import com.netflix.cl.model.context.game.EngagementState;
import com.netflix.cl.model.context.game.mobile.AndroidWebViewPackageInfo;
import com.netflix.cl.model.context.game.mobile.GameAppVersion;
import com.netflix.cl.model.context.game.mobile.GameSdkVersion;
import com.netflix.cl.model.event.discrete.ExceptionOccurred;
import com.netflix.cl.model.event.discrete.LastAppCrashed;
import com.netflix.cl.model.game.EngagementType;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.util.Date;

import crash.CrashRecord;
import widevine.deviceid.DeviceIdBase;

public abstract class ClientLogInit {
    /**
     * Tags, message texts and preference keys shared by both methods; initFields assigns each one
     * from StringDecoder.
     */
    static String logTag, startMessage, loadedMessage, crashInfoMessage,
        loadErrorMessage, lastCrashMessage, noCrashMessage,
        webViewLogPrefix, webViewVersionSeparator,
        crashStorageKey, esnStorageKey, windowServiceName, sdkVersion, mainLogTag;

    static {
        initFields(false);
    }

    /**
     * Synchronized on the class, so two concurrent starts cannot interleave starting the Logger
     * and consuming the single stored crash record.
     */
    public static synchronized LogSession startLogSession(final Context context) {
        Log.debug(mainLogTag, startMessage);

        final LogSession session = new LogSession();
        // Started before any context or event is sent to the Logger in this method, so everything
        // below is attached to this session.
        Logger.INSTANCE.start(session);

        addDeviceContexts(context);

        CrashRecord crashRecord = null;

        // Any failure while reading or parsing, including Errors, is caught and only logged, which
        // leaves crashRecord null so no crash event is sent.
        try {
            final String crashRecordString = SharedPrefsUtils.getStringPref(context, crashStorageKey, null);
            Log.debugFormatted(logTag, loadedMessage, crashRecordString);

            if (crashRecordString != null) {
                crashRecord = new CrashRecord(crashRecordString);
                Log.debugFormatted(logTag, crashInfoMessage, crashRecord);
            }
        } catch (final Throwable exception) {
            Log.errorFormatted(logTag, loadErrorMessage, exception);
        }

        // Removed outside the try, so even a record that failed to parse is deleted, and each
        // stored record is reported at most once.
        SharedPrefsUtils.removePref(context, crashStorageKey);

        if (crashRecord != null) {
            Log.debugFormatted(logTag, lastCrashMessage, crashRecord);

            // A record without an error is only logged locally; only a record with an error
            // becomes a LastAppCrashed event built from its string form.
            if (crashRecord.error != null) {
                Logger.INSTANCE.logEvent(new LastAppCrashed(crashRecord.toString()));
            } else {
                Log.debug(logTag, noCrashMessage);
            }
        }

        return session;
    }

    /**
     * Adds each context in turn to the shared Logger; screen resolution, WebView package and ESN
     * are skipped when their source is unavailable, so the set of contexts can differ between
     * devices.
     */
    public static void addDeviceContexts(final Context context) {
        final Logger logger = Logger.INSTANCE;
        
        // Add device model context
        logger.addContext(new Device(DeviceIdBase.buildManufacturerModel()));

        // Add OS version context
        logger.addContext(new OsVersion(String.valueOf(Build.VERSION.SDK_INT)));

        // Add timezone context
        final long offsetMs = java.util.TimeZone.getDefault().getOffset(new Date().getTime());
        // The offset is taken at the current instant, so it includes daylight saving; for a zone
        // five and a half hours ahead of UTC it is 19,800,000 ms.
        logger.addContext(new com.netflix.cl.model.context.TimeZone(offsetMs));

        DisplayMetrics metrics = null;
        final WindowManager windowManager = context.getSystemService(WindowManager.class);

        // With no WindowManager or no default display, metrics stays null and the resolution
        // context is left out.
        if (windowManager != null) {
            // Get current resolution and add it to the log context
            final Display display = windowManager.getDefaultDisplay();

            if (display != null) {
                metrics = new DisplayMetrics();
                // getRealMetrics reports the full display size rather than the area left after
                // system bars, so a 1080 by 2340 panel becomes ScreenResolution(1080, 2340).
                display.getRealMetrics(metrics);
            }
        }

        if (metrics != null) {
            logger.addContext(
                new ScreenResolution((long) metrics.widthPixels, (long) metrics.heightPixels));
        }

        // Add app version context
        logger.addContext(
            new GameAppVersion(
                com.netflix.mediaclient.util.AppInfoUtils.getAppVersion(context),
                com.netflix.mediaclient.util.AppInfoUtils.getAppBuild(context)));

        // Add SDK version context
        logger.addContext(new GameSdkVersion(sdkVersion));

        // Add game engagement state context
        logger.addContext(new EngagementState(EngagementType.active));

        // Add current version of WebView to the logs
        try {
            // Any exception while reading the WebView package is sent as an ExceptionOccurred
            // event instead of ending the method, so the ESN step below still runs.
            final PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();

            if (webViewPackage != null) {
                String packageName = webViewPackage.packageName;
                String packageVersion = webViewPackage.versionName;

                Log.debug(
                    mainLogTag,
                    webViewLogPrefix + packageName + webViewVersionSeparator + packageVersion);

                // Name and version are logged even when one is null, but the context is added only
                // when both are present.
                if ((packageName != null) && (packageVersion != null)) {
                    logger.addContext(new AndroidWebViewPackageInfo(packageName, packageVersion));
                }
            }
        } catch (final Exception exception) {
            Logger.INSTANCE.logEvent(new ExceptionOccurred(false, exception.getMessage()));
        }

        // Add ESN if known
        final String esn = SharedPrefsUtils.getStringPref(context, esnStorageKey, null);

        // A missing or blank ESN preference adds no Esn context.
        if (!StringUtils.isBlankString(esn)) {
            Logger.INSTANCE.addContext(new Esn(esn));
        }
    }

    /**
     * Assigns every static string from StringDecoder; with clear set it first runs the false path
     * and then assigns the same fields again, so both calls end in the same state.
     */
    public static void initFields(boolean clear) {
        if (clear) {
            initFields(false); // Resets to defaults
        }

        logTag = StringDecoder.decode("");
        windowServiceName = StringDecoder.decode("");
        webViewVersionSeparator = StringDecoder.decode("");
        sdkVersion = StringDecoder.decode("");
        esnStorageKey = StringDecoder.decode("");
        startMessage = StringDecoder.decode("");
        lastCrashMessage = StringDecoder.decode("");
        mainLogTag = StringDecoder.decode("");
        crashInfoMessage = StringDecoder.decode("");
        loadErrorMessage = StringDecoder.decode("");
        loadedMessage = StringDecoder.decode("");
        noCrashMessage = StringDecoder.decode("");
        webViewLogPrefix = StringDecoder.decode("");
        crashStorageKey = StringDecoder.decode("");
    }
}
