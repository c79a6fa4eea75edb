package locale

import android.content.Context
import android.content.res.Configuration
import app.locale.LocaleUtils

/** This context with the SDK's app language applied to its resources. */
fun Context.localizedContext(): Context =
    createConfigurationContext(Configuration(resources.configuration).apply { setLocale(LocaleUtils.getAppLocale(this@localizedContext)) })
