/*
 * A single callback that gets whether rendering succeeded or failed.
 */
package com.netflix.nfgsdk.internal.qoe.api.navigation

/** Told when a view has finished rendering its content (an image loaded, or failed to). */
interface RenderCompletionListener {
    fun onRenderEnded(reason: RenderCompletionReason)
}
