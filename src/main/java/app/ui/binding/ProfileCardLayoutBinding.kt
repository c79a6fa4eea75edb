/*
 * The root is kept private and returned by getRoot as a ConstraintLayout; avatar and profileName
 * are @JvmField, so Java code reads them as plain fields with no getters.
 */
package app.ui.binding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.netflix.mediaclient.ui.widget.NetflixImageView
import com.netflix.mediaclient.ui.widget.NetflixTextView

/** The profile of the learn-more card (view profile of layout interstitial_profile_card): avatar and name. */
class ProfileCardLayoutBinding(
    private val rootView: ConstraintLayout,
    @JvmField val avatar: NetflixImageView,
    @JvmField val profileName: NetflixTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
