/*
 * Answers questions about the device: memory, manufacturer, display, UI mode, system features and
 * whether it counts as a tablet. Three answers are computed on the first call and kept in static
 * caches for the rest of the process. isTablet builds on isTelevision, hasNoDisplay and
 * isDeskMode.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DeviceInfo
{
    /** The device's own id (the platform's Android id of this app and user). */
    public static String getDeviceId(final Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    // Caches hold -1 until the value has been computed once.
    public static int deskModeCache;
    /**
     * Total memory in bytes as the ActivityManager reports it.
     */
    public static final AtomicLong totalMemoryCache;
    /**
     * 1 means tablet, 0 means not.
     */
    public static int tabletCache;
    
    static {
        DeviceInfo.tabletCache = -1;
        totalMemoryCache = new AtomicLong(-1L);
        DeviceInfo.deskModeCache = -1;
    }
    
    /**
     * Queries once while the cache holds -1; two first calls racing may both query, but they store
     * the same value. Bytes are divided by 1024 * 1024, so 4294967296 bytes gives 4096.
     */
    public static long getTotalMemoryMb(final Context context) {
        if (DeviceInfo.totalMemoryCache.get() == -1L) {
            final ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            DeviceInfo.totalMemoryCache.set(outInfo.totalMem);
        }
        return DeviceInfo.totalMemoryCache.get() / 1048576L;
    }
    
    public static boolean isKnownManufacturer() {
        // Lowercasing with Locale.US first makes the substring test ignore the case of the build
        // value.
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains(StringDecoder.decode(""));
    }
    
    public static boolean hasNoDisplay(final Context context) {
        // True when the default display id resolves to no Display.
        return context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY) == null;
    }
    
    public static boolean isTelevision(final Context context) {
        return context.getSystemService(UiModeManager.class).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
    
    public static boolean hasDeviceFeature(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // A null PackageManager gives false rather than throwing.
        return packageManager != null && packageManager.hasSystemFeature(StringDecoder.decode(""));
    }
    
    public static boolean isDeskMode(final Context context) {
        // Devices not matching the manufacturer and model list are cached as 0 without consulting
        // the UI mode.
        if (DeviceInfo.deskModeCache < 0) {
            boolean b = false;
            // Only specific manufacturer/model combinations are checked for the UI mode.
            if (StringDecoder.decode("").equals(Build.MANUFACTURER) && Build.MODEL != null && (Build.MODEL.equals(StringDecoder.decode("")) || Build.MODEL.equals(StringDecoder.decode("")) || Build.MODEL.equals(StringDecoder.decode("")) || Build.MODEL.equals(StringDecoder.decode("")) || Build.MODEL.equals(StringDecoder.decode("")))) {
                final UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
                // A null UiModeManager counts as not in desk mode.
                b = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_DESK;
            }
            DeviceInfo.deskModeCache = (b ? 1 : 0);
        }
        return DeviceInfo.deskModeCache == 1;
    }
    
    public static boolean isTablet(final Context context) {
        if (DeviceInfo.tabletCache < 0) {
            final PackageManager packageManager = context.getPackageManager();
            // Having the feature, being a television, having no default display or being in desk
            // mode all cache 1 without measuring; a null PackageManager counts as lacking the
            // feature, so measurement goes ahead.
            if ((packageManager == null || !packageManager.hasSystemFeature(StringDecoder.decode(""))) && !isTelevision(context) && !hasNoDisplay(context) && !isDeskMode(context)) {
                final WindowManager windowManager = context.getSystemService(WindowManager.class);
                // Without a WindowManager or a default display, the answer is cached as 0.
                if (windowManager == null) {
                    DeviceInfo.tabletCache = 0;
                }
                else {
                    final Display defaultDisplay = windowManager.getDefaultDisplay();
                    if (defaultDisplay == null) {
                        DeviceInfo.tabletCache = 0;
                    }
                    else {
                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        defaultDisplay.getRealMetrics(displayMetrics);
                        // Pixels over density give dp: 1200 x 1920 at density 2.0 is 600 x 960 dp,
                        // a tablet; 1080 x 2340 at 2.75 is about 393 dp on the short side, not a
                        // tablet.
                        final float widthDp = displayMetrics.widthPixels / displayMetrics.density;
                        final float heightDp = displayMetrics.heightPixels / displayMetrics.density;
                        // A smallest side of at least 600dp counts as a tablet.
                        if (600 <= Math.min(widthDp, heightDp)) {
                            DeviceInfo.tabletCache = 1;
                        }
                        else {
                            DeviceInfo.tabletCache = 0;
                        }
                    }
                }
            }
            else {
                DeviceInfo.tabletCache = 1;
            }
        }
        return DeviceInfo.tabletCache == 1;
    }
}
