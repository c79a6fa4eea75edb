/*
 * Fills a map with three client facts: app version, OS version and language. The header names are
 * decoded once, when the class loads. addHeaders writes the entries into a caller's map, and
 * clientInfo serialises the same entries to a JSON text.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.os.Build;

import com.netflix.mediaclient.util.l10n.UserLocale;

import java.util.Map;

import app.util.StringDecoder;

/** The headers that tell the server about the client: app version, OS version and the language wanted. */
public abstract class ClientInfoUtils
{
    static String appVersionHeader;
    static String osVersionHeader;
    static String languageHeader;

    static {
        appVersionHeader = StringDecoder.decode("");
        osVersionHeader = StringDecoder.decode("");
        languageHeader = StringDecoder.decode("");
    }

    /** The language is the app's own choice, else the device locale, else the default tag. */
    public static void addHeaders(final Context context, final Map<String, String> headers, final String defaultTag, final String appLanguage) {
        String language = appLanguage;
        // With no context the app version entry is skipped and the device locale is not consulted,
        // so the language is appLanguage, or else defaultTag.
        if (context != null) {
            headers.put(appVersionHeader, AppInfoUtils.getAppVersion(context));
            if (StringUtils.isBlankString(language)) {
                language = UserLocale.getLocaleTag(context);
            }
        }
        // The OS version is the API level as decimal text, such as "33" for level 33.
        headers.put(osVersionHeader, String.valueOf(Build.VERSION.SDK_INT));
        // The blank check comes after the locale fallback, so a blank device tag also ends at
        // defaultTag.
        headers.put(languageHeader, StringUtils.isBlankString(language) ? defaultTag : language);
    }

    /** The same facts as one JSON text, for pages that take them as a query parameter. */
    public static String clientInfo(final Context context) {
        // A fresh HashMap is used, so the order of entries in the JSON is not defined.
        final Map<String, String> headers = new java.util.HashMap<>();
        // appLanguage is the default locale's tag, which toLanguageTag never returns blank. The
        // language entry is therefore that tag, and UserLocale is not read.
        addHeaders(context, headers, java.util.Locale.getDefault().toLanguageTag(), java.util.Locale.getDefault().toLanguageTag());
        return new org.json.JSONObject(headers).toString();
    }
}
