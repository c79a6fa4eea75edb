/*
 * Shows a popup holding the games menu button for a logged-in user and opens the menu settings
 * screen when the button is tapped. show stores the user agent and animation style, then displays
 * the popup. updateContentView creates a GamesMenuView only when that agent reports a logged-in
 * user, wires its click handler and passes the agent on. A companion flag shared by all instances
 * lets the welcome text animate once until reset is called. The two constructor callbacks report a
 * show and a button click to the owner.
 */
package com.netflix.mediaclient.ui.game

import android.app.Activity
import android.content.Context
import android.view.View
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.NetflixActivitySessionKeyGenerator
import com.netflix.mediaclient.ui.common.NetflixPopupWindow
import com.netflix.mediaclient.ui.menu.MenuActivity
import com.netflix.nfgsdk.R

class GamesMenuPopupWindow(
  context: Context,
  val onShowPopupDialog: () -> Unit,
  val onMenuButtonClicked: () -> Unit
) : NetflixPopupWindow(context) {
  companion object {
    private var decodeTable: CharArray? = null

    /**
     * Shared by every instance: it is cleared after the first logged-in content update and set
     * again only by reset.
     */
    private var welcomeAnimationPending = true

    // Decodes a string stored XOR-masked against a generated key table.
    @JvmStatic
    fun decode(s: String): String {
      var table = decodeTable
      if (table == null) {
        table = CharArray(32767)
        var seed = 3
        for (index in 0 until 32767) {
          seed = (seed + (seed xor index) + 28) % 63
          table[index] = seed.toChar()
        }
        decodeTable = table
      }
      val decoded = CharArray(s.length)
      val chars = s.toCharArray()
      for (index in s.indices) {
        decoded[index] = (chars[index].code xor table[index].code).toChar()
      }
      return String(decoded)
    }

    fun disableWelcomeAnimation() {
      welcomeAnimationPending = false
    }

    fun reset() {
      welcomeAnimationPending = true
    }
  }

  fun isHeaderTextShowing(): Boolean {
    return (contentView as? GamesMenuView)?.isHeaderTextVisible() ?: false
  }

  var userAgent: UserAgent? = null
  override fun dismiss() {
    (contentView as? GamesMenuView)?.setOnClickListener(null)
    super.dismiss()
  }

  override fun updateContentView(context: Context) {
    // With no user agent or a logged-out user, the content view is left unchanged.
    userAgent?.takeIf { it.isUserLoggedIn() }?.let { userAgent ->
      contentView = contentView ?: GamesMenuView(context)
      (contentView as GamesMenuView).apply {
        this.setOnClickListener { view ->
          onMenuButtonClicked()
          MenuActivity.startMenuSettingsActivity(
            view.context,
            netflixActivitySessionKey = NetflixActivitySessionKeyGenerator.generate(decode(""))
          )
        }
        this.userAgent = userAgent
        if (welcomeAnimationPending) { this.showAnimateWelcomeText() }
        // Posted to the view's message queue, so the flag clears after this update, and every
        // later update skips the welcome animation until reset.
        this.post {
          disableWelcomeAnimation()
        }
      }
    }
  }

  fun show(userAgent: UserAgent?, activity: Activity, animate: Boolean) {
    // An animation style of 0 shows the popup without animation.
    animationStyle = if (animate) R.style.MenuAccessButtonAnimation else 0
    this.userAgent = userAgent
    show(activity)
  }

  override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
    super.showAtLocation(parent, gravity, x, y)
    // The show callback fires only when a content view exists.
    contentView?.apply {
      onShowPopupDialog.invoke()
    }
  }
}
