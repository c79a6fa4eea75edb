/*
 * Hosts the achievements list screen. The companion's start function builds the launching intent:
 * it adds the optional recent achievement ids as a string-list extra and attaches the session key
 * before starting the activity. On first creation, onCreate reads those ids back from the intent
 * and puts an AchievementsFragment into the container under a tag. onNetworkChange later uses that
 * same tag to find the fragment and pass the event on to it.
 */
package com.netflix.mediaclient.ui.achievements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.nfgsdk.R

class AchievementsActivity : SdkBaseActivity() {

  companion object {
    /**
     * Extra key shared by the launcher and the intent reader; it is assigned in the companion's
     * init block, so it is set before either runs.
     */
    private lateinit var recentIdsExtraKey: String

    init {
      initStrings(false)
    }

    // Loads the encoded string constants.
    @JvmStatic
    fun initStrings(marker: Boolean) {
      // A true argument runs the assignment twice; the result is the same as with false.
      if (marker) {
        initStrings(false)
      }

      recentIdsExtraKey = AchievementsEpoxyController.decode("")
    }

    private fun Intent.getRecentAchievementIds(): ArrayList<String>? =
      getStringArrayListExtra(recentIdsExtraKey)

    fun startAchievementsActivity(
      context: Context,
      recentAchievementIds: List<String>? = null,
      newTask: Boolean = false,
      netflixActivitySessionKey: String,
    ) {
      val intent = Intent(context, AchievementsActivity::class.java)

      // Needed when the caller's context is not an activity.
      if (newTask) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }

      // With null, no extra is written and the fragment later receives null from
      // getRecentAchievementIds.
      if (recentAchievementIds != null) {
        intent.putStringArrayListExtra(recentIdsExtraKey, ArrayList(recentAchievementIds))
      }

      NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
      context.startActivity(intent)
    }
  }

  override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName =
    NetflixActivityStateManager.NetflixActivityName.AchievementsActivity

  override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

  override val uiScreen: AppView = AppView.achievementsList

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.achievements_activity)

    // On recreation the fragment manager restores the existing fragment, so a new one is only
    // added the first time.
    if (savedInstanceState == null) {
      // commitNow makes the tagged fragment findable by onNetworkChange as soon as onCreate
      // returns.
      supportFragmentManager.beginTransaction()
        .replace(
          R.id.container,
          AchievementsFragment.newInstance(
            intent.getRecentAchievementIds(),
          ),
          AchievementsEpoxyController.decode(""),
        )
        .commitNow()
    }
  }

  override fun onNetworkChange() {
    super.onNetworkChange()

    (supportFragmentManager.findFragmentByTag(AchievementsEpoxyController.decode("")) as? AchievementsFragment)?.onNetworkChange()
  }

}
