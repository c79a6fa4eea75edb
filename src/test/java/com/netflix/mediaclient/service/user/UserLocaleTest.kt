/*
 * Checks how user settings choose the app locale and report it to the client log. With nothing
 * saved, the device locale is used. A set language id becomes the UI locale, unless the app does
 * not offer it, in which case English is used. Requested languages are installed through the split
 * install manager. The second test shows that storing the supported languages alone leaves the
 * resolved locale unchanged. Both tests first clear UserLocaleManager's static current and saved
 * locales, since otherwise they would carry over between tests.
 */
package com.netflix.mediaclient.service.user

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.netflix.cl.Logger
import com.netflix.cl.model.context.DeviceLocale
import com.netflix.cl.model.context.UiLocale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UserLocaleTest {
    @Test
    fun theLocaleIsResolvedSetOnTheClientLogAndItsLanguagesInstalled() {
        val app = RuntimeEnvironment.getApplication()
        UserLocaleManager.currentLocale = null
        UserLocaleManager.savedLocale = null
        val settings = UserSettingsFactory.getUserSettings(app)
        // Building the settings has already added exactly one DeviceLocale context holding the
        // device's language.
        assertEquals(DeviceLocale(Locale.getDefault().language), Logger.contexts.filterIsInstance<DeviceLocale>().single())
        // Nothing saved: the device's locale.
        assertEquals(Locale.getDefault().language, settings.resolveUserLocale().language)

        settings.setLanguageId(Locale.FRENCH.language)
        assertEquals(UiLocale(Locale.FRENCH.language), Logger.contexts.filterIsInstance<UiLocale>().single())
        assertEquals(Locale.FRENCH.language, settings.resolveUserLocale().language)
        // A language the app does not offer falls back to its default, English.
        settings.setLanguageId("xx")
        // single() passes only if the English UiLocale replaced the French one rather than adding
        // a second.
        assertEquals(UiLocale(Locale.ENGLISH.language), Logger.contexts.filterIsInstance<UiLocale>().single())

        settings.installLanguages(setOf(Locale.FRENCH.language, Locale.GERMAN.language))
        // The installed languages must be exactly the two requested.
        assertEquals(setOf(Locale.FRENCH.language, Locale.GERMAN.language), SplitInstallManagerFactory.create(app).installedLanguages)
    }

    @Test
    fun aStoredLanguageSetLeavesTheLocaleAloneUntilALanguageIsSet() {
        val app = RuntimeEnvironment.getApplication()
        val device = Locale.getDefault()
        // The default is switched to French so the result can be told apart from English; the
        // device locale is restored in finally.
        Locale.setDefault(Locale.FRENCH)
        try {
            UserLocaleManager.currentLocale = null
            UserLocaleManager.savedLocale = null
            // The languages left out are stored, then the app starts again; no language id is given yet.
            UserLocaleManager(app).setSupportedLanguages(setOf(Locale.GERMAN.language))
            // A fresh manager reads the stored state as a restarted app would, and French, not
            // German or English, comes back.
            assertEquals(Locale.FRENCH.language, UserLocaleManager(app).resolveUserLocale().language)
        } finally {
            Locale.setDefault(device)
        }
    }
}
