/*
 * profilesFlow is a ConstraintLayout Flow helper, which lays out the views it references in a
 * chain that can wrap; getRoot returns the outer scroll view.
 */
package app.ui.binding

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/** The views of layout profiles_gate_layout that the profile gate uses. */
class ProfilesGateBinding(
    private val rootView: NestedScrollView,
    @JvmField val constraintLayoutRoot: ConstraintLayout,
    @JvmField val profilesFlow: Flow,
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView
}
