/*
 * Shows the current profile's avatar and a welcome header that appears briefly and then collapses.
 * The init block inflates the binding and keeps the avatar and header views. Setting userAgent
 * loads the avatar with Glide and fills the header and the content description from the profile.
 * showAnimateWelcomeText shows the header and hides it again after ANIMATE_COLLAPSE_TIME_MS.
 */
package com.netflix.mediaclient.ui.game

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import binding.GamesMenuViewBinding
import com.bumptech.glide.Glide
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.ContextUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.sdknotification.popup.NotificationsView
import locale.localizedContext

class GamesMenuView @JvmOverloads constructor(context: Context,
                    attrs: AttributeSet? = null,
                    defStyleAttr: Int = 0): NotificationsView(context, attrs, defStyleAttr) {
  private val headerTextView : TextView
  private val avatarView: ImageView
  init {
    GamesMenuViewBinding.inflate(LayoutInflater.from(context), this).apply {
      avatarView = avatar
      headerTextView = headerText
    }
    // Clips the avatar image to the view's outline shape.
    avatarView.clipToOutline = true
  }

  override fun getBackgroundColor(): Int = ContextCompat.getColor(context, R.color.netflix_button_background)

  fun showAnimateWelcomeText() {
    headerTextView.visibility = View.VISIBLE
    // With ANIMATE_COLLAPSE_TIME_MS at 3000, the header goes back to GONE three seconds after it
    // is shown.
    postDelayed({hideHeaderText()}, ANIMATE_COLLAPSE_TIME_MS)
  }

  fun isHeaderTextVisible(): Boolean = headerTextView.visibility == VISIBLE

  private fun hideHeaderText() {
    headerTextView.visibility = View.GONE
  }


  var userAgent: UserAgent? = null
    set(value) {
      field = value?.apply {
        val profileGuid = if(this.isUserLoggedIn()) { this.currentProfileGuid } else { null }
        // With no current profile, nothing is loaded, but the agent is still stored in the field.
        this.currentProfile?.let { profile ->
          try {
            // Returning early keeps a finished activity from being handed to Glide.
            if (ContextUtils.isActivityGone(context)) {
              Log.debug(GamesMenuPopupWindow.decode(""), GamesMenuPopupWindow.decode(""))
              return@let
            }
            context?.let {
              Glide.with(it)
                  .load(profile.avatarUrl)
                  .placeholder(R.drawable.ic_avatar_placeholder)
                  .into(avatarView)

              // A null or blank fullHandle falls back to profileName, so a fullHandle of "  "
              // shows profileName.
              val profileName = if (profile.fullHandle.isNullOrBlank()) {
                profile.profileName
              } else {
                profile.fullHandle
              }
              // The welcome string comes from a localized context and is rendered as HTML, and the
              // same text becomes the view's content description.
              headerTextView.text = Html.fromHtml(it.localizedContext().resources.getString(R.string.welcome_header, profileName), Html.FROM_HTML_MODE_LEGACY)
              contentDescription = headerTextView.text
              requestLayout()
            }
          } catch (e : Exception) {
            // A failure while loading or formatting is only logged, and the agent is still stored.
            Log.warn(GamesMenuPopupWindow.decode(""), GamesMenuPopupWindow.decode("") + e)
          }
        }

      }
    }

  companion object {
    const val TAG = ""
    const val INTERPOLATOR_ANIMATION_TENSION = 2f
    const val ANIMATE_COLLAPSE_TIME_MS = 3000L
  }
}
