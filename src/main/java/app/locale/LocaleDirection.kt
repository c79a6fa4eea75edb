/*
 * Asks the platform's TextUtils for the locale's layout direction and compares the result with
 * View's RTL constant.
 */
package app.locale

import android.text.TextUtils
import android.view.View
import java.util.Locale

object LocaleDirection {
    /** True when [locale] is written right to left. */
    @JvmStatic
    fun isRtl(locale: Locale): Boolean = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
}
