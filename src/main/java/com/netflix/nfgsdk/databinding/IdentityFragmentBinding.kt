/*
 * Binds the handle-creation screen's views: inflate parses the layout and hands its root to bind,
 * which looks up each required view by id and fails fast with NullPointerException naming the
 * missing id. The resulting object only exposes those views and the root.
 */
package com.netflix.nfgsdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.nfgsdk.R

/** The views of layout identity_fragment that the handle screen uses. */
class IdentityFragmentBinding(
    private val rootView: LinearLayout,
    @JvmField val handleToolbar: Toolbar,
    @JvmField val handleTitle: NetflixTextView,
    @JvmField val handleDesc: NetflixTextView,
    @JvmField val handleEntryContainer: FrameLayout,
    @JvmField val handleTextInputLayout: TextInputLayout,
    @JvmField val handleInputField: TextInputEditText,
    @JvmField val suggestHandleButton: AppCompatImageButton,
    @JvmField val handleHelperText: NetflixTextView,
    @JvmField val handleTextCounter: NetflixTextView,
    @JvmField val loadingView: View,
    @JvmField val handleCreationButton: Button,
    @JvmField val loadingIndicator: ProgressBar,
    @JvmField val learnMoreButton: NetflixTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IdentityFragmentBinding =
            bind(inflater.inflate(R.layout.identity_fragment, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        private fun <T : View> View.find(id: Int): T =
            findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        fun bind(view: View): IdentityFragmentBinding = IdentityFragmentBinding(
            view as LinearLayout,
            view.find(R.id.handle_toolbar),
            view.find(R.id.handle_title),
            view.find(R.id.handle_desc),
            view.find(R.id.handle_entry_container),
            view.find(R.id.handle_text_input_layout),
            view.find(R.id.handle_input_field),
            view.find(R.id.suggest_handle_button),
            view.find(R.id.handle_helper_text),
            view.find(R.id.handle_text_counter),
            view.find(R.id.loading_view),
            view.find(R.id.handle_creation_button),
            view.find(R.id.loading_indicator),
            view.find(R.id.learn_more_button),
        )
    }
}
