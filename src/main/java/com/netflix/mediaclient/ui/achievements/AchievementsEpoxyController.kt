/*
 * Turns an AchievementsState into Epoxy models. It adds an optional offline model, then one card
 * per achievement. A spacer goes between runs of consecutive achievements that share a status
 * class; these runs are the sublists. Companion helpers compute, from the list alone, each item's
 * sublist start, the pixel width of each sublist type and the set of ids to highlight. buildModels
 * publishes the width map through sublistTypeWidthMap for the SublistTitlesController side, and it
 * rebuilds that map on every build.
 */
package com.netflix.mediaclient.ui.achievements

import android.content.Context
import android.graphics.drawable.Drawable
import android.icu.text.DateFormat
import android.icu.util.TimeZone
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.locale.LocaleUtils
import com.airbnb.epoxy.EpoxyAsyncUtil
import com.airbnb.epoxy.TypedEpoxyController
import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementStatus
import com.netflix.mediaclient.ui.achievements.epoxy_models.AchievementCardModel_
import com.netflix.mediaclient.ui.achievements.epoxy_models.OfflineModel_
import com.netflix.mediaclient.ui.epoxy_models.api.SpacerModel_
import com.netflix.mediaclient.util.ContextUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionListener
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason
import rendering.RenderCompletionHandler
import sdk.text.FormattedString

/**
 * If ContextUtils.matchesKnownFingerprint() is true, model building and diffing both use the
 * main-thread handler; otherwise both use Epoxy's background handler, so buildModels and the
 * helpers it calls may run off the main thread.
 */
class AchievementsEpoxyController(
  private val context: Context,
  private val recentAchievementIds: Set<String>? = null,
  private val showOfflineIfNeeded: Boolean = false)
  : TypedEpoxyController<AchievementsState>(
    if (ContextUtils.matchesKnownFingerprint()) EpoxyAsyncUtil.MAIN_THREAD_HANDLER else EpoxyAsyncUtil.getAsyncBackgroundHandler(),
    if (ContextUtils.matchesKnownFingerprint()) EpoxyAsyncUtil.MAIN_THREAD_HANDLER else EpoxyAsyncUtil.getAsyncBackgroundHandler(),
  ),
  SublistTitlesController.SublistWidthProvider {

  private val assets = Assets(context)
  private val locale = LocaleUtils.getAppLocale(context)
  /**
   * Medium date style in the app locale and device time zone; it formats unlock dates in
   * getStatusText.
   */
  private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).apply {
    timeZone = TimeZone.getDefault()
  }

  /**
   * Stays null until the first buildModels call, then is replaced on each build.
   */
  override var sublistTypeWidthMap: Map<SublistTitlesController.SublistType, Int>? = null

  override fun buildModels(data: AchievementsState) {
    // The offline model needs both the constructor flag and the state's offline flag.
    if (showOfflineIfNeeded && data.offline) {
      OfflineModel_()
        .id(decode(""))
        .addTo(this)
    }

    val achievements = data.achievements

    // Example: statuses [Unlocked, Unlocked, Locked] give {0=0, 1=0, 2=2}.
    val indexToFirstItemInSublist: Map<Int, Int> = buildSublistFirstItemIndexMap(
      achievements = achievements,
    )

    // With the map above and widthPerCard 300, this gives Unlocked=600 and Locked=300.
    sublistTypeWidthMap = buildSublistTotalWidthMap(
      achievements = achievements,
      indexToFirstItemInSublist = indexToFirstItemInSublist,
      widthPerCard = assets.widthPerCard,
    )

    val allAchievementsUpToTheLastOfRecentOnes = getAllAchievementsUpToTheLastOfRecentOnes(
      recentAchievementIds = recentAchievementIds,
      achievements = achievements,
    )

    achievements.forEachIndexed { index, achievement ->
      val firstItemIndexInSublist = indexToFirstItemInSublist[index]

      // A spacer goes before every sublist except the first; in the example, only before index 2.
      if (firstItemIndexInSublist == index && index > 0) {
        SpacerModel_()
          .id(decode(""), achievement.id, decode(""))
          .width(context.resources.getDimensionPixelSize(R.dimen.achievement_card_spacer_width))
          .addTo(this)
      }

      val title = getTitleText(achievement = achievement)
      val description = getDescText(achievement = achievement)
      val statusText = getStatusText(achievement = achievement)
      // True for every achievement from the start of the list through the last recent one.
      val highlight = allAchievementsUpToTheLastOfRecentOnes.contains(achievement.id)
      val background = getBackgroundDrawable(achievement = achievement)
      val fallbackImage = getAchievementTrophyDrawable(
        achievement = achievement,
        assets = assets,
      )

      val renderCompletionListener: RenderCompletionListener =
        object : RenderCompletionListener {
          override fun onRenderEnded(reason: RenderCompletionReason) {
            RenderCompletionHandler.handle(context, reason)
          }
        }

      AchievementCardModel_()
        .id(decode("") + achievement.id)
        .fallbackImage(fallbackImage)
        .achievementImageUrl(
          // No image URL for hidden achievements
          if (achievement.isHidden()) null
          else achievement.imageUrl
        )
        .title(title)
        .description(description)
        .statusText(statusText)
        .background(background)
        .highlight(highlight)
        .sublistType(getSublistType(achievement.status))
        .posInSublist(index - indexToFirstItemInSublist.getOrDefault(index, 0))
        .opacity(
          if (data.offline) {
            assets.offlineOpacity
          } else {
            1f
          }
        )
        .renderCompletionListener(renderCompletionListener)
        .addTo(this)
    }
  }

  /**
   * Hidden locked achievements get their own icon, other locked ones the locked trophy and
   * unlocked ones the unlocked trophy.
   */
  private fun getAchievementTrophyDrawable(
    achievement: Achievement, assets: Assets,
  ): Drawable? {
    return when (val status = achievement.status) {
      is AchievementStatus.Locked -> when {
        status.isHidden -> assets.lockedHiddenIcon
        else -> assets.lockedIconFallback
      }

      is AchievementStatus.Unlocked -> assets.unlockedIconFallback
    }
  }

  private fun getBackgroundDrawable(achievement: Achievement) = when (achievement.status) {
    is AchievementStatus.Unlocked -> AppCompatResources.getDrawable(
      context,
      R.drawable.achievement_card_unlocked_background,
    )

    else -> AppCompatResources.getDrawable(
      context,
      R.drawable.achievement_card_locked_background,
    )
  }

  /**
   * A hidden locked achievement shows a generic text; the !! throws if the chosen text is null.
   */
  private fun getDescText(achievement: Achievement): String = when {
    achievement.isHidden() -> context.getString(R.string.achievement_hidden_desc)
    else -> achievement.description
  }!!

  /**
   * The result pair is (text, formatted text). A hidden locked achievement returns null, and so
   * does an unlocked achievement with no date. A visible locked achievement repeats the same
   * string on both sides. An unlocked one pairs the formatted date with that date inserted into
   * the unlocked template.
   */
  private fun getStatusText(achievement: Achievement): Pair<String, String>? {
    val status = achievement.status
    return when (status) {
      is AchievementStatus.Locked -> when {
        achievement.isHidden() -> null
        else -> context.getString(R.string.achievement_card_status_locked).let { s -> s to s }
      }

      is AchievementStatus.Unlocked -> status
        .date
        ?.let { dateFormat.format(it) }
        ?.let { dateString ->
          dateString to
              FormattedString
                .format(
                  R.string.achievement_card_status_unlocked,
                  context,
                  decode("") to dateString,
                )
        }
    }
  }

  /**
   * Same rule as getDescText: the !! throws on a null title.
   */
  private fun getTitleText(achievement: Achievement): String = when {
    achievement.isHidden() -> context.getString(R.string.achievement_hidden_title)
    else -> achievement.title
  }!!


  /**
   * Resolves the dimensions, opacity and trophy drawables once, when the controller is created.
   */
  class Assets(val context: Context) {
    val widthPerCard: Int

    val offlineOpacity: Float

    private val unlockedIcon: Drawable?
    val unlockedIconFallback get() = unlockedIcon

    val lockedIconFallback: Drawable?

    val lockedHiddenIcon: Drawable?

    init {
      // Card width plus a margin on each side; e.g. 280 + 2 × 8 = 296 px per card.
      widthPerCard =
        context.resources.getDimensionPixelSize(R.dimen.achievement_card_fixed_width).let { width ->
          width + context.resources.getDimensionPixelSize(R.dimen.achievement_card_margin) * 2
        }

      offlineOpacity = TypedValue().apply {
        context.resources.getValue(R.integer.achievement_card_offline_opacity, this, true)
      }.float

      unlockedIcon = ContextCompat.getDrawable(context, R.drawable.ic_trophy_unlocked)

      lockedIconFallback = ContextCompat.getDrawable(context, R.drawable.ic_trophy_locked)

      lockedHiddenIcon = ContextCompat.getDrawable(context, R.drawable.ic_trophy_locked_hidden)
    }
  }

  companion object {
    @JvmField
    var keyTable: CharArray? = null

    // XORs each char with a lazily generated key table.
    @JvmStatic
    fun decode(s: String): String {
      var table = keyTable
      if (table == null) {
        table = CharArray(32767)
        keyTable = table
        var k = 3
        for (i in 0 until 32767) {
          k = (k + (k xor i) + 75) % 63
          table[i] = k.toChar()
        }
      }
      val out = CharArray(s.length)
      val chars = s.toCharArray()
      for (i in s.indices) {
        out[i] = (chars[i].code xor table[i].code).toChar()
      }
      return String(out)
    }

    /**
     * A new sublist starts whenever the status class changes from the previous item, so hidden and
     * visible locked achievements fall in the same sublist.
     */
    internal fun buildSublistFirstItemIndexMap(
      achievements: List<Achievement>,
    ): Map<Int, Int> {
      val result = mutableMapOf<Int, Int>()
      var lastType: AchievementStatus? = null
      var lastTypeFirstItemIndex = 0
      achievements.forEachIndexed { index, achievement ->
        if (lastType == null || achievement.status.javaClass != lastType?.javaClass) {
          lastTypeFirstItemIndex = index
        }
        result[index] = lastTypeFirstItemIndex
        lastType = achievement.status
      }
      return result
    }

    /**
     * Walks from the end of the list, so the first index seen in each sublist is its last item,
     * and that item's width, (i − left + 1) × widthPerCard, is stored. If two sublists have the
     * same type, e.g. Unlocked, Locked, Unlocked, the earlier one is written later and its width
     * replaces the other.
     */
    internal fun buildSublistTotalWidthMap(
      achievements: List<Achievement>,
      indexToFirstItemInSublist: Map<Int, Int>,
      widthPerCard: Int,
    ): Map<SublistTitlesController.SublistType, Int> {
      var rightEnd: Int? = null
      return mutableMapOf<SublistTitlesController.SublistType, Int>().apply {
        for (i in achievements.indices.reversed()) {
          val left = indexToFirstItemInSublist[i]
          // Skips the rest of a sublist whose start has already been recorded.
          if (left != null && (rightEnd == null || rightEnd != left)) {
            rightEnd = left
            put(
              getSublistType(achievements[i].status),
              (i - left + 1) * widthPerCard,
            )
          }
        }
      }
    }

    /**
     * Walks the list backwards and skips items until the first id found in recentAchievementIds.
     * From there it adds that id and every earlier one. Example: [a, b, c, d] with recent {b}
     * gives {b, a}. If no id matches, including an empty set, the result is empty.
     */
    internal fun getAllAchievementsUpToTheLastOfRecentOnes(
      recentAchievementIds: Set<String>? = null,
      achievements: List<Achievement>,
    ): Set<String> {
      // Without recent ids nothing is highlighted
      if (recentAchievementIds == null) {
        return setOf()
      }

      var first = false

      return mutableSetOf<String>().apply {
        achievements
          .reversed()
          .forEach {
            if (!first) {
              if (!recentAchievementIds.contains(it.id)) {
                return@forEach
              }
              first = true
            }
            add(it.id)
          }
      }
    }
  }
}

// True for a locked achievement flagged as hidden.
private fun Achievement.isHidden(): Boolean =
  (status as? AchievementStatus.Locked)?.isHidden == true
