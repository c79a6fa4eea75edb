// Stand-in for Play Core's split install request (Google's Play Core library, not served): the languages to install.
package com.google.android.play.core.splitinstall

import java.util.Locale

class SplitInstallRequest private constructor(val languages: List<Locale>) {
    /**
     * Unlike Play Core's builder, this one has no addModule.
     */
    class Builder {
        private val languages = mutableListOf<Locale>()

        fun addLanguage(locale: Locale): Builder = apply { languages.add(locale) }

        fun build(): SplitInstallRequest = SplitInstallRequest(languages.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
