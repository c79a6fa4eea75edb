/*
 * @JvmField makes the two views plain fields for Java callers, and getRoot narrows the root to
 * NestedScrollView; the nested profile binding holds the avatar and the name.
 */
package app.ui.binding

import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.netflix.mediaclient.ui.widget.NetflixTextView

/** The views of layout interstitial_profile_card that the learn-more card uses. */
class InterstitialProfileCardBinding(
    private val rootView: NestedScrollView,
    @JvmField val profileCard: ProfileCardLayoutBinding,
    @JvmField val profileCardTitle: NetflixTextView,
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView
}
