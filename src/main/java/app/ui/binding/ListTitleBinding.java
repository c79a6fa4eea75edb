/*
 * The constructor takes the root and the title separately and checks neither. getRoot returns the
 * root as a plain View, and AchievementsBinding reaches the text through title.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;

/** A list's title: a single text view that is its own root. */
public final class ListTitleBinding implements ViewBinding {
    public final NetflixTextView rootView;
    public final NetflixTextView title;

    public ListTitleBinding(NetflixTextView rootView, NetflixTextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
