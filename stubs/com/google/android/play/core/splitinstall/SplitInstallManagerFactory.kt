// Stand-in for Play Core's split install manager (Google's Play Core library, not served). An app that is not
// installed from the store carries all its language resources already: an install request marks the languages
// installed for the app and succeeds with a new session id.
package com.google.android.play.core.splitinstall

import android.content.Context

object SplitInstallManagerFactory {
    @JvmStatic
    fun create(context: Context): SplitInstallManager = SplitInstallManager(context.applicationContext)
}

class SplitInstallManager internal constructor(private val context: Context) {
    val installedLanguages: Set<String>
        get() = prefs().getStringSet(LANGUAGES, emptySet())!!

    /**
     * Counts the languages as installed at once, where Play Core downloads them asynchronously.
     */
    fun startInstall(request: SplitInstallRequest): Task<Int> {
        val languages = installedLanguages + request.languages.map { it.language }
        val sessionId = prefs().getInt(SESSION, 0) + 1
        prefs().edit().putStringSet(LANGUAGES, languages).putInt(SESSION, sessionId).apply()
        return Task(sessionId, null)
    }

    private fun prefs() = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    private companion object {
        const val STORE = "splitinstall"
        const val LANGUAGES = "languages"
        const val SESSION = "session"
    }
}

/** The finished outcome of a request: its result, or the failure. */
class Task<T> internal constructor(private val result: T?, private val failure: Exception?) {
    /**
     * Runs the listener inline, where Play Core posts it to the main thread.
     */
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> = apply { if (failure == null) listener.onSuccess(result!!) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = apply { failure?.let { listener.onFailure(it) } }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
