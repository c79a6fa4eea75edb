/*
 * Positions one floating title per sublist inside a FrameLayout laid over a horizontal
 * RecyclerView. After each scroll or layout, update walks the sublists in enum order. It adds each
 * sublist's width from the provider, plus a spacer, to find where the next sublist starts. Each
 * title slides to stay in view until its sublist's end pushes it out.
 */
package com.netflix.mediaclient.ui.achievements

import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementStatus
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.nfgsdk.R

/**
 * Keeps a title over each sublist of a horizontal list of achievements: each title starts over its
 * sublist's first card and stays at the left edge while the rest of its sublist is in view.
 */
class SublistTitlesController(private val container: FrameLayout, private val widthProvider: SublistWidthProvider) {
    enum class SublistType(val title: Int, val titleA11y: Int) {
        UNLOCKED(R.string.achievement_list_title_unlocked, R.string.achievement_list_title_unlocked_a11y),
        LOCKED(R.string.achievement_list_title_locked, R.string.achievement_list_title_locked_a11y),
    }

    /** The list's width of each sublist, as its models were last built. */
    interface SublistWidthProvider {
        /**
         * Null until the widths are known; update treats null as empty and hides every title.
         */
        var sublistTypeWidthMap: Map<SublistType, Int>?
    }

    /**
     * One title is made per type and added to the container hidden; update shows each one once its
     * width arrives.
     */
    private val titles = SublistType.values().associateWith { type ->
        NetflixTextView(container.context).apply {
            text = context.getString(type.title)
            contentDescription = context.getString(type.titleA11y)
            isVisible = false
            container.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START))
        }
    }

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update(recyclerView)
        })
        // Layout changes, such as new models, move the sublists without any scroll event, so both
        // hooks call update.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener { update(recyclerView) }
    }

    private fun update(recyclerView: RecyclerView) {
        val widths = widthProvider.sublistTypeWidthMap.orEmpty()
        val spacer = container.resources.getDimensionPixelSize(R.dimen.achievement_card_spacer_width)
        val scrolled = recyclerView.computeHorizontalScrollOffset()
        var left = 0
        for (type in SublistType.values()) {
            val title = titles.getValue(type)
            val width = widths[type]
            title.isVisible = width != null
            if (width == null) continue
            // Clamped below by 0 and above by the sublist's end minus the title's width, with the
            // upper bound applied last so it wins. Example: left 0, width 600, title 100, scrolled
            // 550 gives max(-550, 0) = 0, then min(0, -50) = -50, so the end of the sublist pushes
            // the title past the left edge.
            title.translationX = (left - scrolled).coerceAtLeast(0).coerceAtMost(left + width - scrolled - title.width).toFloat()
            // The spacer separates sublists: with unlocked 600 wide and a 16px spacer, the locked
            // sublist starts at 616.
            left += width + spacer
        }
    }
}

/** The sublist an achievement of that status is shown in. */
fun getSublistType(status: AchievementStatus): SublistTitlesController.SublistType = when (status) {
    is AchievementStatus.Unlocked -> SublistTitlesController.SublistType.UNLOCKED
    is AchievementStatus.Locked -> SublistTitlesController.SublistType.LOCKED
}
