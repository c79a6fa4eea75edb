/*
 * Reads the app's primary locale and, when its language starts with a decoded prefix, appends a
 * decoded suffix to its language tag. The five string fields are filled when the object is
 * initialized, by decryptString. That function XORs each character with a key table that is built
 * lazily and shared through a public field.
 */
package app.locale

import android.content.Context
import java.util.Locale

object LocaleUtils {
    @JvmField
    var xorKeyTable: CharArray? = null

    private lateinit var languageParamName: String
    private lateinit var languageExpressionName: String
    private lateinit var contextParamName: String
    private lateinit var resourcesParamName: String
    private lateinit var localeSuffix: String

    init {
        initStrings(false)
    }

    @JvmStatic
    fun getAppLocale(context: Context): Locale {
        // Uses the application context, so the result follows the app-wide configuration rather
        // than that of one activity.
        val configuration = context.applicationContext.getResources().getConfiguration()
        var locale = configuration.getLocales()[0]
        // The prefix test ignores case.
        if (locale.language.startsWith(languageParamName, true)) {
            // The suffix is concatenated to the full tag and the combined string is re-parsed into
            // a new Locale.
            locale = Locale.forLanguageTag(locale.toLanguageTag() + localeSuffix)
        }
        return locale
    }

    /** Decodes this object's string constants. */
    @JvmStatic
    fun initStrings(reinitialize: Boolean) {
        if (reinitialize) {
            initStrings(false)
        }
        languageParamName = decryptString("")
        languageExpressionName = decryptString("")
        contextParamName = decryptString("")
        resourcesParamName = decryptString("")
        localeSuffix = decryptString("")
    }

    /** XOR-decodes [s] with a key table that is built on first use. */
    @JvmStatic
    fun decryptString(s: String): String {
        if (xorKeyTable == null) {
            // The table is built once with 32767 entries from i = (i + (i xor idx) + 26) % 63,
            // starting at 3, so every key character falls in 0..62.
            xorKeyTable = CharArray(32767)
            var i = 3
            for (idx in 0..32766) {
                i = (i + (i xor idx) + 26) % 63
                xorKeyTable!![idx] = i.toChar()
            }
        }
        // Character j is XORed with key entry j, and since XOR is its own inverse, applying the
        // function twice returns the input.
        val keyBuf = CharArray(s.length)
        val textChars = s.toCharArray()
        for (j in s.indices) {
            keyBuf[j] = (textChars[j].code xor xorKeyTable!![j].code).toChar()
        }
        return String(keyBuf)
    }
}
