/*
 * Implements DurationStore by holding an application context.
 */
package app.auth2

import android.content.Context

class AppContextHolder(val appContext: Context) : DurationStore
