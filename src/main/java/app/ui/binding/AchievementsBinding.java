/*
 * Holds the views of one inflated achievements screen as final public fields, set once by the
 * constructor, so code reads them directly instead of looking them up by id. The constructor
 * checks nothing, so a view that a layout lacks arrives as null and callers must test for it.
 * getRoot returns the outer scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.netflix.mediaclient.ui.widget.NetflixImageView;
import com.netflix.mediaclient.ui.widget.NetflixTextView;

/** The views of achievements_fragment; the lists, titles and offline group are absent from some layouts. */
public final class AchievementsBinding implements ViewBinding {
    public final NestedScrollView rootView;
    public final NetflixTextView achievementCount;
    public final EpoxyRecyclerView allAchievementsRecyclerView;
    public final NetflixImageView backButton;
    /**
     * The two section titles are nested bindings; their text is read through each binding's title
     * field.
     */
    public final ListTitleBinding lockedTitle;
    public final ListTitleBinding unlockedTitle;
    public final EpoxyRecyclerView lockedAchievementsRecyclerView;
    public final LinearLayout offlineGroup;
    public final FrameLayout sublistTitlesContainer;
    /**
     * Locked, unlocked and all achievements each have their own recycler view.
     */
    public final EpoxyRecyclerView unlockedAchievementsRecyclerView;

    public AchievementsBinding(NestedScrollView rootView, NetflixTextView achievementCount, EpoxyRecyclerView allAchievementsRecyclerView,
            NetflixImageView backButton, ListTitleBinding lockedTitle, ListTitleBinding unlockedTitle,
            EpoxyRecyclerView lockedAchievementsRecyclerView, LinearLayout offlineGroup, FrameLayout sublistTitlesContainer,
            EpoxyRecyclerView unlockedAchievementsRecyclerView) {
        this.rootView = rootView;
        this.achievementCount = achievementCount;
        this.allAchievementsRecyclerView = allAchievementsRecyclerView;
        this.backButton = backButton;
        this.lockedTitle = lockedTitle;
        this.unlockedTitle = unlockedTitle;
        this.lockedAchievementsRecyclerView = lockedAchievementsRecyclerView;
        this.offlineGroup = offlineGroup;
        this.sublistTitlesContainer = sublistTitlesContainer;
        this.unlockedAchievementsRecyclerView = unlockedAchievementsRecyclerView;
    }

    /**
     * The return type narrows ViewBinding's View to NestedScrollView, so callers need no cast.
     */
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
