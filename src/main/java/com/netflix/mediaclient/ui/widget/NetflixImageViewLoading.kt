/*
 * Provides two extension functions that load a URL into a NetflixImageView with Glide. One reports
 * to a RenderCompletionListener whether the image rendered. The other shows a given drawable while
 * loading and when the load fails.
 */
package com.netflix.mediaclient.ui.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionListener
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason

/** Loads the image at [url] into the view, whose own image stands until it is loaded and when it cannot be; the listener hears whether it rendered. */
fun NetflixImageView.showImage(url: String?, renderCompletionListener: RenderCompletionListener? = null) {
    // Glide.with(this) ties the request to the lifecycle of the view's host, and into(this)
    // replaces any earlier request on this view. The current drawable, which may be null, serves
    // as the placeholder.
    Glide.with(this).load(url).placeholder(drawable).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            renderCompletionListener?.onRenderEnded(RenderCompletionReason.Failed)
            // Returning false here and in onResourceReady lets Glide go on to show the result in
            // the view; the listener only observes.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            renderCompletionListener?.onRenderEnded(RenderCompletionReason.Success)
            return false
        }
    }).into(this)
}

/** Loads the image at [url] into the view, showing [placeholder] until it is loaded and when it cannot be. */
fun NetflixImageView.showImage(url: String?, placeholder: Drawable?) {
    // Passing the same drawable as the error image keeps it on screen when the load fails.
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}
