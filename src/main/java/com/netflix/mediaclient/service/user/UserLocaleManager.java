/*
 * Tracks which UI locale the app uses: it builds an ordered list of supported locales, matches a
 * requested language id against that list, stores the result in shared preferences and reports the
 * device and UI languages to the logger as context. Construction records the device language,
 * reloads a stored locale into the static savedLocale and, when a stored language set exists,
 * passes it to setSupportedLanguages, which rebuilds the list without that set's languages.
 * setLanguageId stores the match, or the English default, in the static currentLocale.
 * resolveUserLocale reads currentLocale, then savedLocale, then the stored preference, then the
 * JVM default, and separate language and country preferences override all of these.
 * installLanguages turns matched language codes into a Play Core split-install request.
 */
package com.netflix.mediaclient.service.user;

import app.util.StringDecoder;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.netflix.cl.Logger;
import com.netflix.cl.model.context.DeviceLocale;
import com.netflix.cl.model.context.UiLocale;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.mediaclient.util.l10n.UserLocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Locale state is split between static and instance fields. currentLocale and savedLocale are
 * static, so every instance shares them. The locale list, defaultLocale, languageId and the
 * exclusion set belong to each instance, so two instances built with different language sets still
 * share one current locale.
 */
public final class UserLocaleManager {
    /**
     * Set only by setLanguageId and read first by resolveUserLocale. Once any instance picks a
     * locale, every instance resolves to it.
     */
    public static UserLocale currentLocale = null;
    /**
     * Filled from the locale preference by the constructor or resolveUserLocale.
     * setSupportedLanguages clears it when its language is in the new set, so resolveUserLocale
     * then falls through to the preference again.
     */
    public static UserLocale savedLocale = null;
    /**
     * These string fields have no initializers and are assigned only by initStrings. The code uses
     * them as language and country codes, display names, preference keys and log messages.
     */
    static String language11;
    static String logNoLocalesFound;
    static String language8DisplayName;
    static String regionalLanguage1Country2;
    static String logFallbackSuffix;
    static String language17;
    static String language20;
    static String language3;
    static String regionalLanguage1DisplayName;
    static String language22DisplayName;
    static String language10;
    static String language3DisplayName;
    static String regionalLanguage2Country2DisplayName;
    static String englishCountry4DisplayName;
    static String logTag;
    static String language15DisplayName;
    static String regionalLanguage1Country2DisplayName;
    static String logInstallSuccess;
    static String logLoadingLocale;
    static String traditionalChineseDisplayName;
    static String logSavedLocale;
    static String language19;
    static String language18;
    static String logCurrentLocaleId;
    static String logCandidateLocale;
    static String canadianFrenchDisplayName;
    static String language12;
    static String language2;
    static String logParsedLocale;
    static String logUsingSavedLocale;
    static String englishCountry3DisplayName;
    static String logLocaleLoaded;
    static String logLocaleFromPrefs;
    static String logSetLanguageId;
    static String japaneseDisplayName;
    static String language7;
    static String regionalLanguage1Country1DisplayName;
    static String englishCountry2;
    static String language2DisplayName;
    static String regionalLanguage2DisplayName;
    static String language16;
    static String englishCountry4;
    static String frenchDisplayName;
    static String italianDisplayName;
    static String ukEnglishDisplayName;
    static String englishCountry1DisplayName;
    static String regionalLanguage2Country1DisplayName;
    static String simplifiedChineseCountry2;
    static String traditionalChineseCountry1;
    static String englishDisplayName;
    static String language5DisplayName;
    static String language20DisplayName;
    static String englishCountry1;
    static String logSeparator;
    static String language1DisplayName;
    static String preferenceKeyLanguage;
    static String preferenceKeyCountry;
    static String language9DisplayName;
    static String language6DisplayName;
    static String logChangeSeparator;
    static String language10DisplayName;
    static String language16DisplayName;
    static String language21DisplayName;
    static String logSplitInstallError;
    static String language8;
    static String englishCountry2DisplayName;
    static String logInstallFailure;
    static String logOverrideLocale;
    static String logExactMatch;
    static String language1;
    static String language12DisplayName;
    static String simplifiedChineseDisplayName;
    static String germanDisplayName;
    static String language5;
    static String language7DisplayName;
    static String logLocaleChangeFrom;
    static String usEnglishDisplayName;
    static String language17DisplayName;
    static String language13DisplayName;
    static String language6;
    static String logNoLocaleMatch;
    static String logFallbackToDefault;
    static String regionalLanguage1;
    static String language19DisplayName;
    static String regionalLanguage2Country1;
    static String traditionalChineseCountry2;
    static String preferenceKeyLocale;
    static String englishCountry3;
    static String traditionalChineseCountry3;
    static String language18DisplayName;
    static String language14DisplayName;
    static String language11DisplayName;
    static String language15;
    static String logUsingCachedLocale;
    static String language21;
    static String logInstallSessionId;
    static String language13;
    static String language14;
    static String regionalLanguage2Country2;
    static String logEmptyLanguage;
    static String regionalLanguage2;
    static String logMatchedIndex;
    static String logLanguageNotFound;
    static String language4DisplayName;
    static String language22;
    static String logCandidateIndex;
    static String simplifiedChineseCountry1;
    static String language9;
    static String regionalLanguage1Country1;
    static String language4;
    static String koreanDisplayName;
    static String languageListSeparator;
    /**
     * Used for every preference read and write and to create the SplitInstallManager.
     */
    public final Context context;
    /**
     * Assigned as a side effect of each buildLocales call, which creates a new English,
     * country-less object every time. setLanguageId falls back to it even when removeIf has
     * dropped that entry from the list.
     */
    public UserLocale defaultLocale;
    /**
     * The last id given to setLanguageId, with null or blank turned into an empty string but
     * otherwise untrimmed. setSupportedLanguages re-applies it against a rebuilt list.
     */
    public String languageId;
    /**
     * Computed here and again in the constructor. The constructor's value is the one reported to
     * the logger as DeviceLocale.
     */
    public String languageCode = getDefaultLocale().getLanguage();
    // Languages whose locales are left out of supportedLocales.
    public Set locales = Collections.emptySet();
    /**
     * Must stay after the locales field, because field initializers run in text order.
     * buildLocales reads locales in its removeIf and would throw NullPointerException if that
     * field were still null. This call also sets defaultLocale.
     */
    public ArrayList supportedLocales = buildLocales();

    static {
        // Runs once when the class initializes, so every string field is set before the first
        // instance's field initializers call buildLocales.
        initStrings(false);
    }

    /**
     * The order of steps matters here. savedLocale is loaded before the supported-language set is
     * applied, so setSupportedLanguages can discard a saved locale whose language is in that set.
     */
    public UserLocaleManager(Context context) {
        this.context = context;
        Log.debugFormatted(UserLocaleManager.logTag, UserLocaleManager.logLocaleLoaded, UserLocale.getLocaleTag(context));
        this.languageCode = getDefaultLocale().getLanguage();
        if (this.languageCode == null) {
            this.languageCode = Locale.ENGLISH.getLanguage();
        }
        // Reported once per instance, using the language read from the JVM default locale at
        // construction time.
        Logger.INSTANCE.addContext(new DeviceLocale(this.languageCode));
        // savedLocale is static, so a new instance replaces it when a valid tag is stored and
        // leaves it as it is when getLocalePref returns null.
        String locale = getLocalePref(context, UserLocaleManager.preferenceKeyLocale);
        if (locale != null) {
            savedLocale = new UserLocale(locale);
        }
        // languageId is still null at this point, so setSupportedLanguages only rebuilds the list
        // and checks savedLocale; it does not call setLanguageId.
        Set supportedLanguages = SharedPrefsUtils.getStringSetPref(context);
        if (supportedLanguages != null) {
            setSupportedLanguages(supportedLanguages);
        }
    }

    // Fills the string constants.
    public static void initStrings(boolean reinit) {
        // With true, the nested call assigns every field and the assignments below then run a
        // second time. With false, each field is assigned once.
        if (reinit) {
            initStrings(false);
        }
        language20DisplayName = StringDecoder.decode("");
        language18 = StringDecoder.decode("");
        regionalLanguage1Country2DisplayName = StringDecoder.decode("");
        language21 = StringDecoder.decode("");
        language8DisplayName = StringDecoder.decode("");
        language8 = StringDecoder.decode("");
        japaneseDisplayName = StringDecoder.decode("");
        englishCountry2DisplayName = StringDecoder.decode("");
        logTag = StringDecoder.decode("");
        language9 = StringDecoder.decode("");
        regionalLanguage2Country2 = StringDecoder.decode("");
        traditionalChineseCountry3 = StringDecoder.decode("");
        logLocaleLoaded = StringDecoder.decode("");
        logFallbackToDefault = StringDecoder.decode("");
        logInstallSuccess = StringDecoder.decode("");
        logEmptyLanguage = StringDecoder.decode("");
        logUsingCachedLocale = StringDecoder.decode("");
        language4DisplayName = StringDecoder.decode("");
        language7 = StringDecoder.decode("");
        language18DisplayName = StringDecoder.decode("");
        language7DisplayName = StringDecoder.decode("");
        traditionalChineseDisplayName = StringDecoder.decode("");
        logChangeSeparator = StringDecoder.decode("");
        logInstallFailure = StringDecoder.decode("");
        logLanguageNotFound = StringDecoder.decode("");
        regionalLanguage1Country2 = StringDecoder.decode("");
        language16 = StringDecoder.decode("");
        language2DisplayName = StringDecoder.decode("");
        logExactMatch = StringDecoder.decode("");
        germanDisplayName = StringDecoder.decode("");
        regionalLanguage1Country1DisplayName = StringDecoder.decode("");
        language2 = StringDecoder.decode("");
        logLocaleChangeFrom = StringDecoder.decode("");
        usEnglishDisplayName = StringDecoder.decode("");
        language21DisplayName = StringDecoder.decode("");
        language22 = StringDecoder.decode("");
        language5 = StringDecoder.decode("");
        ukEnglishDisplayName = StringDecoder.decode("");
        logSplitInstallError = StringDecoder.decode("");
        language15 = StringDecoder.decode("");
        language12DisplayName = StringDecoder.decode("");
        preferenceKeyLocale = StringDecoder.decode("");
        regionalLanguage1Country1 = StringDecoder.decode("");
        koreanDisplayName = StringDecoder.decode("");
        englishCountry4 = StringDecoder.decode("");
        simplifiedChineseCountry2 = StringDecoder.decode("");
        logSavedLocale = StringDecoder.decode("");
        language6DisplayName = StringDecoder.decode("");
        englishCountry2 = StringDecoder.decode("");
        logSeparator = StringDecoder.decode("");
        italianDisplayName = StringDecoder.decode("");
        language10DisplayName = StringDecoder.decode("");
        englishDisplayName = StringDecoder.decode("");
        logUsingSavedLocale = StringDecoder.decode("");
        language19DisplayName = StringDecoder.decode("");
        englishCountry3 = StringDecoder.decode("");
        language20 = StringDecoder.decode("");
        language1DisplayName = StringDecoder.decode("");
        englishCountry3DisplayName = StringDecoder.decode("");
        language5DisplayName = StringDecoder.decode("");
        language14DisplayName = StringDecoder.decode("");
        logCurrentLocaleId = StringDecoder.decode("");
        logParsedLocale = StringDecoder.decode("");
        logLoadingLocale = StringDecoder.decode("");
        language3 = StringDecoder.decode("");
        logOverrideLocale = StringDecoder.decode("");
        traditionalChineseCountry1 = StringDecoder.decode("");
        languageListSeparator = StringDecoder.decode("");
        regionalLanguage2Country1 = StringDecoder.decode("");
        logNoLocaleMatch = StringDecoder.decode("");
        language6 = StringDecoder.decode("");
        frenchDisplayName = StringDecoder.decode("");
        regionalLanguage1DisplayName = StringDecoder.decode("");
        logLocaleFromPrefs = StringDecoder.decode("");
        preferenceKeyCountry = StringDecoder.decode("");
        canadianFrenchDisplayName = StringDecoder.decode("");
        language17DisplayName = StringDecoder.decode("");
        regionalLanguage2DisplayName = StringDecoder.decode("");
        regionalLanguage2Country2DisplayName = StringDecoder.decode("");
        logFallbackSuffix = StringDecoder.decode("");
        regionalLanguage2 = StringDecoder.decode("");
        regionalLanguage2Country1DisplayName = StringDecoder.decode("");
        language1 = StringDecoder.decode("");
        language11 = StringDecoder.decode("");
        logCandidateIndex = StringDecoder.decode("");
        language19 = StringDecoder.decode("");
        language13 = StringDecoder.decode("");
        language17 = StringDecoder.decode("");
        englishCountry4DisplayName = StringDecoder.decode("");
        language3DisplayName = StringDecoder.decode("");
        regionalLanguage1 = StringDecoder.decode("");
        simplifiedChineseCountry1 = StringDecoder.decode("");
        logMatchedIndex = StringDecoder.decode("");
        language16DisplayName = StringDecoder.decode("");
        englishCountry1DisplayName = StringDecoder.decode("");
        language14 = StringDecoder.decode("");
        simplifiedChineseDisplayName = StringDecoder.decode("");
        language15DisplayName = StringDecoder.decode("");
        preferenceKeyLanguage = StringDecoder.decode("");
        language9DisplayName = StringDecoder.decode("");
        logCandidateLocale = StringDecoder.decode("");
        logSetLanguageId = StringDecoder.decode("");
        language13DisplayName = StringDecoder.decode("");
        language11DisplayName = StringDecoder.decode("");
        logInstallSessionId = StringDecoder.decode("");
        englishCountry1 = StringDecoder.decode("");
        language4 = StringDecoder.decode("");
        logNoLocalesFound = StringDecoder.decode("");
        traditionalChineseCountry2 = StringDecoder.decode("");
        language12 = StringDecoder.decode("");
        language10 = StringDecoder.decode("");
        language22DisplayName = StringDecoder.decode("");
    }

    /**
     * Locale.getLanguage and getCountry return empty strings rather than null when unset. A device
     * locale without a country therefore yields an empty country, unlike the null country used by
     * the built-in language-only entries.
     */
    public static UserLocale getDefaultLocale() {
        Locale locale = Locale.getDefault();
        return new UserLocale(locale.getLanguage(), locale.getCountry(), locale.getDisplayLanguage());
    }

    /**
     * Returns the supported entry that equals the parsed id. Failing that, it returns the first
     * entry in list order that has the same language. It returns null if the id is empty or
     * nothing matches.
     */
    public final UserLocale matchLocale(String locale) {
        UserLocale[] candidates;
        // The delimiter set is empty, so no character splits the string. A non-empty id becomes
        // exactly one token, "" gives zero tokens, and a null id makes the StringTokenizer
        // constructor throw NullPointerException.
        StringTokenizer st = new StringTokenizer(locale, "");
        if (st.countTokens() < 1) {
            candidates = new UserLocale[0];
        } else {
            candidates = new UserLocale[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                UserLocale loc = new UserLocale(st.nextToken());
                // The logged position is 1-based, while the array slot stays 0-based.
                int index = i + 1;
                candidates[i] = loc;
                if (Log.enabled) {
                    Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logParsedLocale).append(index).append("").append(loc).toString());
                }
                i = index;
            }
        }
        // Reached for an empty id. setLanguageId then falls back to defaultLocale.
        if (candidates.length < 1) {
            Log.warn(UserLocaleManager.logTag, UserLocaleManager.logNoLocalesFound);
            return null;
        }
        UserLocale best = null;
        for (int i = 0; i < candidates.length; i++) {
            if (Log.enabled) {
                Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logCandidateIndex).append(i).append(UserLocaleManager.logSeparator).append(candidates[i]).toString());
            }
            // The list is scanned in the order buildLocales produced, so earlier entries win
            // language-only matches.
            for (int j = 0; j < this.supportedLocales.size(); j++) {
                UserLocale candidate = (UserLocale) this.supportedLocales.get(j);
                if (Log.enabled) {
                    Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logCandidateLocale).append(j).append(UserLocaleManager.logSeparator).append(candidate).toString());
                }
                // Passes when the candidate is non-null and either equals the entry or has the
                // same language as it.
                if (!(candidates[i] == null || (!candidates[i].equals(candidate) && !candidates[i].sameLanguage(candidate)))) {
                    if (Log.enabled) {
                        Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logMatchedIndex).append(j).append(UserLocaleManager.logSeparator).append(candidate).toString());
                    }
                    // An exact match ends the search at once. The scan therefore continues past a
                    // language-only hit. For example, if the candidate equals entry 1 (built from
                    // Locale.US), entry 0 first becomes best, but the loop reaches entry 1 and
                    // returns it.
                    if (candidates[i].equals(candidate)) {
                        if (Log.enabled) {
                            Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logExactMatch).append(j).append(UserLocaleManager.logSeparator).append(candidate).toString());
                        }
                        return candidate;
                    }
                    // Only the first language-only hit is kept. If sameLanguage holds for entries
                    // 7 and 8 (the two Locale.FRENCH entries) but equals holds for neither, entry
                    // 7 is returned.
                    if (best == null) {
                        best = candidate;
                    }
                }
            }
        }
        if (Log.enabled) {
            Log.debug(UserLocaleManager.logTag, new StringBuilder(UserLocaleManager.logNoLocaleMatch).append(best).toString());
        }
        // Null here means no entry shared even the language.
        return best;
    }

    /**
     * Builds a fresh list on each call. Within each language, the country-less entry is added
     * before its country variants, so a language-only match in matchLocale lands on the generic
     * entry.
     */
    public final ArrayList buildLocales() {
        this.defaultLocale = new UserLocale(Locale.ENGLISH.getLanguage(), null, englishDisplayName);
        ArrayList localeList = new ArrayList();
        // Entry 0 is the English default itself, so any English candidate without an exact match
        // resolves to it.
        localeList.add(this.defaultLocale);
        localeList.add(new UserLocale(Locale.US.getLanguage(), Locale.US.getCountry(), usEnglishDisplayName));
        localeList.add(new UserLocale(Locale.UK.getLanguage(), Locale.UK.getCountry(), ukEnglishDisplayName));
        localeList.add(new UserLocale(Locale.ENGLISH.getLanguage(), englishCountry1, englishCountry1DisplayName));
        localeList.add(new UserLocale(Locale.ENGLISH.getLanguage(), englishCountry2, englishCountry2DisplayName));
        localeList.add(new UserLocale(Locale.ENGLISH.getLanguage(), englishCountry3, englishCountry3DisplayName));
        localeList.add(new UserLocale(Locale.ENGLISH.getLanguage(), englishCountry4, englishCountry4DisplayName));
        localeList.add(new UserLocale(Locale.FRENCH.getLanguage(), null, frenchDisplayName));
        localeList.add(new UserLocale(Locale.FRENCH.getLanguage(), Locale.CANADA.getCountry(), canadianFrenchDisplayName));
        // Goes through addLocale so that an entry with a blank language code is skipped instead of
        // added.
        addLocale(localeList, regionalLanguage1, null, regionalLanguage1DisplayName);
        addLocale(localeList, regionalLanguage1, regionalLanguage1Country1, regionalLanguage1Country1DisplayName);
        addLocale(localeList, regionalLanguage1, regionalLanguage1Country2, regionalLanguage1Country2DisplayName);
        String localeLanguage = regionalLanguage2;
        addLocale(localeList, localeLanguage, null, regionalLanguage2DisplayName);
        addLocale(localeList, localeLanguage, regionalLanguage2Country1, regionalLanguage2Country1DisplayName);
        addLocale(localeList, localeLanguage, regionalLanguage2Country2, regionalLanguage2Country2DisplayName);
        // The plain Chinese entry comes first and uses the simplified display name, so a Chinese
        // id with no exact match gets it rather than a traditional variant.
        localeList.add(new UserLocale(Locale.CHINESE.getLanguage(), null, simplifiedChineseDisplayName));
        localeList.add(new UserLocale(Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.SIMPLIFIED_CHINESE.getCountry(), simplifiedChineseDisplayName));
        localeList.add(new UserLocale(Locale.TRADITIONAL_CHINESE.getLanguage(), Locale.TRADITIONAL_CHINESE.getCountry(), traditionalChineseDisplayName));
        localeList.add(new UserLocale(Locale.SIMPLIFIED_CHINESE.getLanguage(), simplifiedChineseCountry1, simplifiedChineseDisplayName));
        localeList.add(new UserLocale(Locale.TRADITIONAL_CHINESE.getLanguage(), traditionalChineseCountry1, traditionalChineseDisplayName));
        localeList.add(new UserLocale(Locale.TRADITIONAL_CHINESE.getLanguage(), traditionalChineseCountry2, traditionalChineseDisplayName));
        localeList.add(new UserLocale(Locale.SIMPLIFIED_CHINESE.getLanguage(), simplifiedChineseCountry2, simplifiedChineseDisplayName));
        localeList.add(new UserLocale(Locale.TRADITIONAL_CHINESE.getLanguage(), traditionalChineseCountry3, traditionalChineseDisplayName));
        addLocale(localeList, language1, null, language1DisplayName);
        addLocale(localeList, language2, null, language2DisplayName);
        addLocale(localeList, language3, null, language3DisplayName);
        addLocale(localeList, language4, null, language4DisplayName);
        addLocale(localeList, language5, null, language5DisplayName);
        localeList.add(new UserLocale(Locale.GERMAN.getLanguage(), null, germanDisplayName));
        // Only the language of Locale.JAPAN and Locale.ITALY is taken, so these entries have no
        // country.
        localeList.add(new UserLocale(Locale.JAPAN.getLanguage(), null, japaneseDisplayName));
        localeList.add(new UserLocale(Locale.ITALY.getLanguage(), null, italianDisplayName));
        addLocale(localeList, language6, null, language6DisplayName);
        localeList.add(new UserLocale(Locale.KOREAN.getLanguage(), null, koreanDisplayName));
        addLocale(localeList, language7, null, language7DisplayName);
        addLocale(localeList, language8, null, language8DisplayName);
        addLocale(localeList, language9, null, language9DisplayName);
        addLocale(localeList, language10, null, language10DisplayName);
        addLocale(localeList, language11, null, language11DisplayName);
        addLocale(localeList, language12, null, language12DisplayName);
        addLocale(localeList, language13, null, language13DisplayName);
        addLocale(localeList, language14, null, language14DisplayName);
        addLocale(localeList, language15, null, language15DisplayName);
        addLocale(localeList, language16, null, language16DisplayName);
        addLocale(localeList, language17, null, language17DisplayName);
        addLocale(localeList, language18, null, language18DisplayName);
        addLocale(localeList, language19, null, language19DisplayName);
        addLocale(localeList, language20, null, language20DisplayName);
        addLocale(localeList, language21, null, language21DisplayName);
        addLocale(localeList, language22, null, language22DisplayName);
        // Drops every entry whose language is in the locales set, including the English default if
        // English is in it. When the set is empty, the full list is kept.
        localeList.removeIf((Predicate<UserLocale>) locale -> locales.contains(locale.getLanguage()));
        return localeList;
    }

    // A built-in locale whose language code is emptied in this build names no language: it is left out.
    private static void addLocale(ArrayList localeList, String language, String country, String languageDescription) {
        if (!StringUtils.isBlankString(language)) {
            localeList.add(new UserLocale(language, country, languageDescription));
        }
    }

    // Pref keys are emptied strings in this build, so the locale's slot is shared with other settings (the server's
    // address among them): a value there that is not a well-formed language tag names no locale.
    private static String getLocalePref(Context context, String key) {
        String value = SharedPrefsUtils.getStringPref(context, key, null);
        // Locale.forLanguageTag yields an empty language for a string that does not start with a
        // valid language subtag. For example, "419" or "" returns null, while "fr-CA" is returned
        // unchanged, not normalised.
        return value == null || Locale.forLanguageTag(value).getLanguage().isEmpty() ? null : value;
    }

    /**
     * Returns before the install finishes. The outcome is only logged by the task listeners, and
     * errors thrown while building or starting the request are caught and logged rather than
     * passed to the caller.
     */
    public final void installLanguages(Set languages) {
        if (languages.isEmpty()) {
            return;
        }
        try {
            // Each id is resolved through matchLocale, and ids with no supported match are
            // dropped. Only the language code is kept, so two ids resolving to the same language
            // add it twice, and languages excluded by locales cannot be requested.
            List<String> requestedLanguages = (List<String>) ((Set<String>) languages).stream().map(this::matchLocale).filter(locale -> Objects.nonNull(locale)).map(UserLocale::getLanguage).collect(Collectors.toList());
            SplitInstallRequest.Builder request = SplitInstallRequest.newBuilder();
            // If no id matched, the request carries no languages but is still started.
            requestedLanguages.forEach(language -> request.addLanguage(Locale.forLanguageTag(language)));
            // Used only in the success log message.
            String joinedLanguages = String.join(languageListSeparator, requestedLanguages);
            SplitInstallManagerFactory.create(this.context).startInstall(request.build()).addOnSuccessListener(sessionId -> {
                Log.debug(logTag, new StringBuilder(logInstallSuccess).append(joinedLanguages).append(logInstallSessionId).append(sessionId).toString());
            }).addOnFailureListener(failure -> {
                Log.errorFormatted(logTag, logInstallFailure, failure);
            });
        } catch (Throwable e) {
            Log.errorFormatted(logTag, logSplitInstallError, e);
        }
    }

    /**
     * The language and country preferences are checked on every call, even when a cached locale
     * exists, so they can override a locale chosen by setLanguageId.
     */
    public final UserLocale resolveUserLocale() {
        UserLocale userLocale;
        Context context = this.context;
        if (currentLocale != null) {
            Log.debug(logTag, logUsingCachedLocale);
            userLocale = currentLocale;
        } else if (savedLocale != null) {
            Log.debug(logTag, logUsingSavedLocale);
            userLocale = savedLocale;
        } else {
            Log.debug(logTag, logLoadingLocale);
            String loc = getLocalePref(context, preferenceKeyLocale);
            if (Log.enabled) {
                Log.debug(logTag, new StringBuilder(logSavedLocale).append(loc).toString());
            }
            // A valid stored tag is cached in savedLocale, so later calls skip the preference
            // read. The JVM default fallback is not cached and is recomputed on each call.
            if (loc != null) {
                Log.debug(logTag, logLocaleFromPrefs);
                UserLocale locale = new UserLocale(loc);
                savedLocale = locale;
                userLocale = locale;
            } else {
                Log.debug(logTag, logFallbackToDefault);
                userLocale = getDefaultLocale();
            }
        }
        // Both values pass the same language-tag check as the locale preference. For example, a
        // stored country of "419" reads as null and turns off the override.
        String language = getLocalePref(this.context, preferenceKeyLanguage);
        String country = getLocalePref(this.context, preferenceKeyCountry);
        if (!StringUtils.isBlankString(country) && !StringUtils.isBlankString(language)) {
            Log.debugFormatted(logTag, logOverrideLocale, language, country);
            // The override needs both values. It is built with an empty description and is not
            // cached in any field.
            return new UserLocale(language, country, "");
        }
        return userLocale;
    }

    /**
     * The locale found is always stored in currentLocale and written to the locale preference,
     * even when it has not changed, and the logger context is refreshed.
     */
    public final void setLanguageId(String languageId) {
        Log.debugFormatted(logTag, logSetLanguageId, languageId);
        // The id is trimmed only for this emptiness test. A non-blank id is stored and matched
        // with its surrounding whitespace.
        if (languageId == null || "".equals(languageId.trim())) {
            Log.error(logTag, logEmptyLanguage);
            languageId = "";
        }
        this.languageId = languageId;
        // For example, null becomes "", matchLocale("") returns null, and the English
        // defaultLocale is used.
        UserLocale locale = matchLocale(languageId);
        if (locale == null) {
            Log.warn(logTag, new StringBuilder(logLanguageNotFound).append(languageId).append(logFallbackSuffix).append(this.defaultLocale).toString());
            locale = this.defaultLocale;
        }
        // This branch only selects which debug message is written; both paths go on to store the
        // locale.
        if (currentLocale == null || !currentLocale.equals(locale)) {
            if (Log.enabled) {
                Log.debug(logTag, new StringBuilder(logLocaleChangeFrom).append(currentLocale).append(logChangeSeparator).append(locale).toString());
            }
        } else if (Log.enabled) {
            Log.debug(logTag, new StringBuilder(logCurrentLocaleId).append(currentLocale.tag).toString());
        }
        currentLocale = locale;
        if (locale != null) {
            // The tag is written under preferenceKeyLocale, the same key the constructor and
            // resolveUserLocale read back through getLocalePref.
            SharedPrefsUtils.setStringPref(this.context, preferenceKeyLocale, currentLocale.tag);
            Logger.INSTANCE.addContext(new UiLocale(currentLocale.getLanguage()));
            return;
        }
        SharedPrefsUtils.removePref(this.context, preferenceKeyLocale);
    }

    /**
     * The set is kept as locales, and buildLocales removes its languages from the supported list.
     * The order matters: the set must be stored before the rebuild, because buildLocales reads it.
     */
    public final void setSupportedLanguages(Set supportedLanguages) {
        this.locales = supportedLanguages;
        // Persisted so the next constructor can reload the set from preferences.
        SharedPrefsUtils.setStringSetPref(this.context, supportedLanguages);
        this.supportedLocales = buildLocales();
        // Clears savedLocale when its language is in the set, matching the entries just removed
        // from the list.
        if (!(savedLocale == null || !supportedLanguages.contains(savedLocale.getLanguage()))) {
            savedLocale = null;
        }
        // Re-matches the last id against the new list, so currentLocale moves to an entry that is
        // still listed or to the English default. It is skipped until setLanguageId has run once.
        if (this.languageId != null) {
            setLanguageId(this.languageId);
        }
    }
}
