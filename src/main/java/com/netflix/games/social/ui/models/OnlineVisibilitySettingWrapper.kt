/*
 * Two cases: a single Global object, and PerGame values that compare equal by their game title,
 * which may be null.
 */
package com.netflix.games.social.ui.models

/** The online visibility setting as the menu shows it; per game it names the current game. */
sealed class OnlineVisibilitySettingWrapper {
    object Global : OnlineVisibilitySettingWrapper()
    data class PerGame(val gameTitle: String?) : OnlineVisibilitySettingWrapper()
}
