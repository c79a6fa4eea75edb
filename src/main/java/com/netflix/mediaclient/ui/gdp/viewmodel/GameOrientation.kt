package com.netflix.mediaclient.ui.gdp.viewmodel

/** The orientation a game is played in; its media are shaped the same way. */
enum class GameOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        // The decoder of this file's hidden strings is not in the tree: it returns what it is given.
        @JvmStatic
        fun dxi(value: String): String = value
    }
}
