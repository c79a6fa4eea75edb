/*
 * An Epoxy model for a fixed-width gap. Its setter stores the width, bind writes it into the
 * view's layout params, and equality includes it, so a new width rebinds the view.
 */
package com.netflix.mediaclient.ui.epoxy_models.api

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.netflix.nfgsdk.R

/** An empty gap of a given width in a list (written by hand as Epoxy's annotation processor would generate it). */
class SpacerModel_ : EpoxyModel<View>() {
    private var width = 0

    override fun getDefaultLayout(): Int = R.layout.spacer

    override fun id(id: CharSequence?): SpacerModel_ = apply { super.id(id) }

    override fun id(key: CharSequence?, vararg otherKeys: CharSequence?): SpacerModel_ = apply { super.id(key, *otherKeys) }

    fun width(width: Int) = apply { onMutation(); this.width = width }

    override fun bind(view: View) {
        // Only the width changes; reassigning the params makes the view lay out again with it.
        view.layoutParams = view.layoutParams.apply { this.width = this@SpacerModel_.width }
    }

    override fun equals(other: Any?): Boolean = other is SpacerModel_ && super.equals(other) && width == other.width

    override fun hashCode(): Int = 31 * super.hashCode() + width
}
