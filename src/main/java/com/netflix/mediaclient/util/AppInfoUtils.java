/*
 * Both getters read the app's own PackageInfo through one private lookup, which returns null when
 * the package can't be found.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Version name and version code of the game's own package. */
public abstract class AppInfoUtils
{
    public static String getAppVersion(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        // The version name is null when the lookup failed.
        return info != null ? info.versionName : null;
    }

    public static long getAppBuild(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        // getLongVersionCode puts versionCodeMajor in the high 32 bits above versionCode, so code
        // 42 with no major gives 42. A failed lookup gives 0.
        return info != null ? info.getLongVersionCode() : 0L;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // The lookup failure becomes null, which each getter maps to its own fallback.
            return null;
        }
    }
}
