/*
 * Holds what the achievements screen renders: an offline flag and the ordered achievement list,
 * both with empty defaults. Its toString writes the stored prefix, the flag and the suffix, then
 * has ListJoiner add the list and close it with ')'.
 */
package com.netflix.mediaclient.ui.achievements

import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import strings.ListJoiner

data class AchievementsState(
  val offline: Boolean = false,
  val achievements: List<Achievement> = emptyList(),
) {

  companion object {
    private lateinit var toStringPrefix: String
    private lateinit var toStringSuffix: String

    /**
     * Runs when the companion is initialized, so both strings are assigned before toString reads
     * them.
     */
    init {
      initStrings(false)
    }

    // Loads the encoded string constants.
    @JvmStatic
    fun initStrings(marker: Boolean) {
      // Passing true only repeats the same assignments.
      if (marker) {
        initStrings(false)
      }

      toStringSuffix = AchievementsEpoxyController.decode("")
      toStringPrefix = AchievementsEpoxyController.decode("")
    }

  }

  override fun toString(): String = ListJoiner.appendListAndClose(
    StringBuilder(toStringPrefix).append(offline).append(toStringSuffix),
    achievements,
    ')',
  )
}
