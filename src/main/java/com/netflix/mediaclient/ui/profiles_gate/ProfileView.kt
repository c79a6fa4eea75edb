/*
 * Builds one profile tile of the gate from an inflated layout and exposes its child views, so
 * callers fill in the avatar, name, handle and lock themselves.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.netflix.mediaclient.ui.widget.NetflixImageView
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.nfgsdk.R

/** One profile of the gate: avatar, name, handle (when it has one) and the lock of a PIN-protected profile. */
class ProfileView(context: Context) : LinearLayout(context) {
    init {
        // Kotlin runs this init block before the property initialisers below because it comes
        // first. The layout is therefore already inflated into this view when requireViewById
        // looks up the children. A layout missing any of these ids makes construction throw.
        LayoutInflater.from(context).inflate(R.layout.profile_view, this, true)
        orientation = VERTICAL
    }

    val avatar: NetflixImageView = requireViewById<NetflixImageView>(R.id.profile_avatar)
    val profileName: NetflixTextView = requireViewById<NetflixTextView>(R.id.profile_name)
    val profileHandle: NetflixTextView = requireViewById<NetflixTextView>(R.id.profile_handle)
    val profileHandleIcon: ImageView = requireViewById<ImageView>(R.id.profile_handle_icon)
    val profileHandleContainer: View = requireViewById<View>(R.id.profile_handle_container)
    val pinLock: ImageView = requireViewById<ImageView>(R.id.profile_pin_lock)
}
