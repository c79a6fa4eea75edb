/*
 * A static Epoxy model that carries no data and binds nothing; it only inflates the offline
 * layout, and id is overridden just to return this type for chaining.
 */
package com.netflix.mediaclient.ui.achievements.epoxy_models

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.netflix.nfgsdk.R

/** The offline notice at the head of the achievements list (written by hand as Epoxy's annotation processor would generate it). */
class OfflineModel_ : EpoxyModel<View>() {
    override fun getDefaultLayout(): Int = R.layout.achievement_offline

    override fun id(id: CharSequence?): OfflineModel_ = apply { super.id(id) }
}
