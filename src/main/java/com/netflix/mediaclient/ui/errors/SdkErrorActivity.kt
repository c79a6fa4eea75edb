/*
 * Shows an error screen for negative status codes and passes the user's choices from the error
 * fragment on to base-activity actions. Callers launch it through startSdkErrorActivity, which
 * starts it in a new task with a session key and any extras. onCreate reads the last stored error
 * code from shared preferences and builds status info from the intent extras and that code. It
 * then either hosts SdkErrorFragment and stores the new code, or logs and finishes. The decode
 * helper builds one shared table on first use, and every later call reuses it.
 */
package com.netflix.mediaclient.ui.errors

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.mediaclient.util.StatusInfoUtils
import com.netflix.nfgsdk.R

class SdkErrorActivity : SdkBaseActivity(), SdkErrorFragment.Listener {
  companion object {
    private var decodeTable: CharArray? = null

    const val TAG = ""
    private val lastErrorCodeKey = decode("")

    // Decodes a string stored XOR-masked against a generated key table.
    @JvmStatic
    fun decode(s: String): String {
      // The table is built on the first call and cached in decodeTable, and each entry comes from
      // a running seed kept in 0..62 by the modulo.
      var table = decodeTable
      if (table == null) {
        table = CharArray(32767)
        var seed = 3
        for (index in 0 until 32767) {
          seed = (seed + (seed xor index) + 108) % 63
          table[index] = seed.toChar()
        }
        decodeTable = table
      }
      // Each output char is the input char XORed with the table entry at the same index, so input
      // length must stay within the 32767 table entries.
      val decoded = CharArray(s.length)
      val chars = s.toCharArray()
      for (index in s.indices) {
        decoded[index] = (chars[index].code xor table[index].code).toChar()
      }
      return String(decoded)
    }

    fun getLastErrorCodeValue(context: Context): Int {
      // Returns -2 when no code has been stored yet.
      return SharedPrefsUtils.getIntPref(context, lastErrorCodeKey, -2)
    }

    fun putLastErrorCodeValue(context: Context, statusCode: StatusCode): Boolean {
      return SharedPrefsUtils.setIntPref(context, lastErrorCodeKey, statusCode.value)
    }

    fun startSdkErrorActivity(context: Context, extras: Bundle?, netflixActivitySessionKey: String) {
      val intent = Intent(context, SdkErrorActivity::class.java)
      // NEW_TASK lets the activity start from a context that is not an Activity.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
      if (extras != null) {
        intent.putExtras(extras)
      }
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val previousStatusCode = getLastErrorCodeValue(this)
    var extras = intent.getExtras()
    if (extras == null) {
      extras = Bundle()
    }
    val statusInfo = StatusInfoUtils.fromBundle(extras, previousStatusCode)
    // Only negative codes show the error screen, and commitNow attaches the fragment before the
    // code is saved for the next launch's fromBundle call.
    if (statusInfo.statusCode.value < 0) {
      setContentView(R.layout.sdk_error_activity)
      supportFragmentManager.beginTransaction()
          .replace(R.id.container, SdkErrorFragment.newInstance(statusInfo), decode(""))
          .commitNow()
      putLastErrorCodeValue(this, statusInfo.statusCode)
    } else {
      Log.error(decode(""), decode(""))
      finish()
    }
  }

  override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName
    get() = NetflixActivityStateManager.NetflixActivityName.SdkErrorActivity

  override val netflixActivityResult: NetflixActivityResult
    get() = NetflixActivityResult.EndUiFlow

  override val uiScreen: AppView
    get() = AppView.errorDialog

  override fun onBackPressed() {
    // Back sends the whole task to the background instead of finishing, so the screen stays until
    // a listener callback acts.
    moveTaskToBack(true)
  }

  override fun onFinish() {
    finish()
  }

  override fun onRetry() {
    doCheckAuth()
  }

  override fun onGoPlayStoreAndRetry() {
    goPlayStoreAndCheckAuth(decode(""))
  }

  override fun onFindMoreNetflixGames(reason: String) {
    openFindMoreNetflixGames(reason)
  }

  override fun onKillApp(reason: String) {
    killApp(reason)
  }
}
