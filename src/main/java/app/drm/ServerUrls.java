/*
 * Builds server addresses for one platform client, choosing a path segment either from an override
 * string or from an environment. The override is read from shared preferences in the constructor.
 * The environment is an int preference that is looked up again on each call. buildUrl joins the
 * base prefix, then the override or a per-environment prefix, then the caller's path. getUrl joins
 * the base prefix, a per-environment endpoint path or the override, and a fixed suffix, and caches
 * the resulting URL. The static strings are loaded by the class's static initializer, so they are
 * set before the constructor or either builder can read them.
 */
package app.drm;

import android.content.Context;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.net.MalformedURLException;
import java.net.URL;

import app.agent.DebugReport;
import widevine.deviceid.DeviceIdBase;

public final class ServerUrls implements endpoint.UrlSource {
    static String endpointSuffix;
    static String logTag;
    static String defaultEndpointPath;
    static String environmentLogMessage;
    static String stagingEndpointPath;
    static String environmentPrefKey;
    static String pathLogTag;
    static String otherEndpointPath;
    static String malformedUrlMessage;
    static String defaultPathPrefix;
    static String basePathPrefix;
    static String testPathPrefix;
    static String overrideLogPrefix;
    static String otherPathPrefix;
    static String overrideKey;
    /**
     * Set by the first getUrl call that succeeds and returned by every later call, so a later
     * change to the environment preference does not change the URL this instance hands out.
     */
    public URL cachedUrl;
    public URL secondaryUrl;
    public final Context context;
    public final PlatformClientContext platformContext;
    // Read once, as the platform is built: pref keys are emptied strings, so other prefs written later take its slot.
    private final String override;

    static {
        initStrings(false);
    }

    public ServerUrls(final PlatformClientContext platformClientContext) {
        this.context = platformClientContext.getContext();
        DebugReport.updateSessionId(DeviceIdBase.buildManufacturerModel());
        this.platformContext = platformClientContext;
        this.override = SharedPrefsUtils.getStringPref(this.context, ServerUrls.overrideKey, "");
    }

    /**
     * The preference holds a constant's value field, not its ordinal. The default of -1, and any
     * other negative number, selects DEFAULT without a scan. A non-negative number with no
     * matching constant, such as 5 when no constant has value 5, also ends at DEFAULT.
     */
    public static ConnectionType getEnvironment(final Context context) {
        ConnectionType environment = ConnectionType.DEFAULT;
        final int intPref = SharedPrefsUtils.getIntPref(context, ServerUrls.environmentPrefKey, -1);
        if (intPref >= 0) {
            final ConnectionType[] values = ConnectionType.values();
            final int length = values.length;
            int n = 0;
            while (true) {
                if (n >= length) {
                    environment = ConnectionType.DEFAULT;
                    break;
                }
                environment = values[n];
                if (environment.value == intPref) {
                    break;
                }
                ++n;
            }
        }
        // The result is logged on every call, and both URL builders call this method each time
        // they choose a path.
        Log.debugFormatted(ServerUrls.logTag, ServerUrls.environmentLogMessage, environment);
        return environment;
    }

    public static void initStrings(boolean b) {
        if (b) {
            initStrings(false);
        }
        ServerUrls.overrideKey = Settings.getString("");
        ServerUrls.environmentLogMessage = Settings.getString("");
        ServerUrls.otherPathPrefix = Settings.getString("");
        ServerUrls.overrideLogPrefix = Settings.getString("");
        ServerUrls.endpointSuffix = Settings.getString("");
        ServerUrls.logTag = Settings.getString("");
        ServerUrls.otherEndpointPath = Settings.getString("");
        ServerUrls.malformedUrlMessage = Settings.getString("");
        ServerUrls.defaultPathPrefix = Settings.getString("");
        ServerUrls.basePathPrefix = Settings.getString("");
        ServerUrls.pathLogTag = Settings.getString("");
        ServerUrls.environmentPrefKey = Settings.getString("");
        ServerUrls.defaultEndpointPath = Settings.getString("");
        ServerUrls.stagingEndpointPath = Settings.getString("");
        ServerUrls.testPathPrefix = Settings.getString("");
    }

    /**
     * A non-blank override replaces the environment choice completely. Otherwise ordinal 0 maps to
     * the default prefix, 1 to the test prefix, and 2 or 3 to the other prefix. Any higher ordinal
     * keeps the default assigned just below. A null path adds nothing, so the result is then the
     * base prefix plus the chosen prefix only.
     */
    public final String buildUrl(final String path) {
        final StringBuilder sb = new StringBuilder(ServerUrls.basePathPrefix);
        String pathPrefix = this.override;
        if (!StringUtils.isBlankString(pathPrefix)) {
            if (Log.enabled) {
                Log.debug(ServerUrls.pathLogTag, ServerUrls.overrideLogPrefix + pathPrefix);
            }
        } else {
            pathPrefix = ServerUrls.defaultPathPrefix;
            final int ordinal = getEnvironment(this.context).ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2 || ordinal == 3) {
                        pathPrefix = ServerUrls.otherPathPrefix;
                    }
                } else {
                    pathPrefix = ServerUrls.testPathPrefix;
                }
            } else {
                pathPrefix = ServerUrls.defaultPathPrefix;
            }
        }
        sb.append(pathPrefix);
        if (path != null) {
            sb.append(path);
        }
        return sb.toString();
    }

    /**
     * The cache is read and written without a lock, so two threads calling at once may each build
     * a URL before one of them is kept.
     */
    public final URL getUrl() {
        URL cachedUrl;
        if ((cachedUrl = this.cachedUrl) != null) {
            return cachedUrl;
        }
        final StringBuilder sb = new StringBuilder(ServerUrls.basePathPrefix);
        String endpointPath = ServerUrls.defaultEndpointPath;
        final int ordinal = getEnvironment(this.context).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2 || ordinal == 3) {
                    endpointPath = ServerUrls.otherEndpointPath;
                }
            } else {
                endpointPath = ServerUrls.stagingEndpointPath;
            }
        } else {
            endpointPath = ServerUrls.defaultEndpointPath;
        }
        // The override is checked after the environment switch, so it wins over every environment,
        // just as it does in buildUrl.
        if (!StringUtils.isBlankString(override)) {
            endpointPath = override;
        }
        sb.append(endpointPath).append(ServerUrls.endpointSuffix);
        try {
            return this.cachedUrl = new URL(sb.toString());
        }
        catch (MalformedURLException ex) {
            throw new IllegalStateException(ServerUrls.malformedUrlMessage, ex);
        }
    }
}
