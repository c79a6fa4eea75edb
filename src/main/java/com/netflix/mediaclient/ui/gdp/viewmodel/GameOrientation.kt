package com.netflix.mediaclient.ui.gdp.viewmodel

/** The orientation a game is played in; its media are shaped the same way. */
enum class GameOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        // Gives this file's hidden strings back as they are.
        @JvmStatic
        fun dxi(value: String): String = value
    }
}
