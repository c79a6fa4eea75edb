/*
 * Describes one achievement card for an Epoxy list. Chainable setters store attributes, bind
 * writes them into the inflated card and starts a Glide image load, and unbind cancels that load.
 * Equality and hashing cover every attribute, so Epoxy rebinds a card when one of them changes.
 * Highlight marks the card as activated, which GlowShadowItemDecoration turns into a glow. The
 * optional render listener is told once when the image step ends.
 */
package com.netflix.mediaclient.ui.achievements.epoxy_models

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netflix.mediaclient.ui.achievements.SublistTitlesController
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionListener
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason

/** An achievement's card (written by hand as Epoxy's annotation processor would generate it). */
class AchievementCardModel_ : EpoxyModel<View>() {
    /**
     * Shown when the URL is null or the load fails.
     */
    private var fallbackImage: Drawable? = null
    private var achievementImageUrl: String? = null
    private var title: String? = null
    private var description: String? = null
    private var statusText: Pair<String, String>? = null
    private var background: Drawable? = null
    private var highlight = false
    /**
     * sublistType and posInSublist are never read by bind; they only take part in equality and
     * hashing.
     */
    private var sublistType: SublistTitlesController.SublistType? = null
    private var posInSublist = 0
    private var opacity = 1f
    private var renderCompletionListener: RenderCompletionListener? = null

    override fun getDefaultLayout(): Int = R.layout.achievement_card

    override fun id(id: CharSequence?): AchievementCardModel_ = apply { super.id(id) }

    /**
     * onMutation runs before every write, so Epoxy can catch a model that is changed after it was
     * added.
     */
    fun fallbackImage(fallbackImage: Drawable?) = apply { onMutation(); this.fallbackImage = fallbackImage }

    fun achievementImageUrl(achievementImageUrl: String?) = apply { onMutation(); this.achievementImageUrl = achievementImageUrl }

    fun title(title: String?) = apply { onMutation(); this.title = title }

    fun description(description: String?) = apply { onMutation(); this.description = description }

    /** The status as shown (first) and as read out (second). */
    fun statusText(statusText: Pair<String, String>?) = apply { onMutation(); this.statusText = statusText }

    fun background(background: Drawable?) = apply { onMutation(); this.background = background }

    fun highlight(highlight: Boolean) = apply { onMutation(); this.highlight = highlight }

    fun sublistType(sublistType: SublistTitlesController.SublistType) = apply { onMutation(); this.sublistType = sublistType }

    fun posInSublist(posInSublist: Int) = apply { onMutation(); this.posInSublist = posInSublist }

    fun opacity(opacity: Float) = apply { onMutation(); this.opacity = opacity }

    fun renderCompletionListener(renderCompletionListener: RenderCompletionListener?) =
        apply { onMutation(); this.renderCompletionListener = renderCompletionListener }

    override fun bind(view: View) {
        view.background = background
        view.alpha = opacity
        view.isActivated = highlight
        view.requireViewById<TextView>(R.id.achievement_title).text = title
        view.requireViewById<TextView>(R.id.achievement_description).text = description
        view.requireViewById<TextView>(R.id.achievement_status).apply {
            // GONE rather than INVISIBLE, so a card without a status leaves no gap.
            visibility = if (statusText == null) View.GONE else View.VISIBLE
            text = statusText?.first
            contentDescription = statusText?.second
        }
        // The listener as it is at bind time, captured for the asynchronous callbacks.
        val listener = renderCompletionListener
        Glide.with(view)
            .load(achievementImageUrl)
            .fallback(fallbackImage)
            .error(fallbackImage)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // A null URL makes Glide show the fallback through a failed load with a null
                    // model. That case is reported as a success, since no image was requested; a
                    // failure with a URL is reported as Failed.
                    listener?.onRenderEnded(if (model == null) RenderCompletionReason.Success else RenderCompletionReason.Failed)
                    // Returning false lets Glide go on to put the error or fallback drawable into
                    // the ImageView.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    listener?.onRenderEnded(RenderCompletionReason.Success)
                    return false
                }
            })
            .into(view.requireViewById<ImageView>(R.id.achievement_image))
    }

    override fun unbind(view: View) {
        // Cancels a pending load, so a recycled view does not receive this card's image late.
        Glide.with(view).clear(view.requireViewById<ImageView>(R.id.achievement_image))
    }

    /**
     * Drawables and the listener count only by whether they are set, so a card rebinds when one is
     * added or removed, not when an instance is swapped.
     */
    override fun equals(other: Any?): Boolean =
        other is AchievementCardModel_ && super.equals(other) && attributes() == other.attributes()

    /**
     * Built from the same list as equals, so equal models always have equal hashes.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + attributes().hashCode()

    private fun attributes() = listOf(
        fallbackImage != null, achievementImageUrl, title, description, statusText, background != null,
        highlight, sublistType, posInSublist, opacity, renderCompletionListener != null,
    )
}
