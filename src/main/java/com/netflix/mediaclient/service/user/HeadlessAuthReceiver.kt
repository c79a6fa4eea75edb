package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import agent.AgentLogin
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Debug receiver that logs a user in with the credentials carried by the
 * broadcast, or logs the user out, once the platform login check succeeds.
 */
internal class HeadlessAuthReceiver internal constructor(
    private val userAgent: UserAgent
) : BroadcastReceiver() {
    companion object {
        private val logTag = StringDecoder.decode("")
        private val usernameExtra = StringDecoder.decode("")
        private val passwordExtra = StringDecoder.decode("")
        private val loginAction = StringDecoder.decode("")
        private val loginFailedMessage = StringDecoder.decode("")
        private val logoutAction = StringDecoder.decode("")

        /** The broadcasts another app signs the user in or out with, as the user agent registers the receiver for them. */
        val actions = IntentFilter(loginAction).apply { addAction(logoutAction) }
    }
    /**
     * Receives the broadcast intent and handles it on the IO dispatcher.
     *
     * For the login action the intent must contain the user name in the extra
     * [usernameExtra] and the password in the extra [passwordExtra].
     *
     * @param context the receiving context
     * @param intent the received intent
     */
    override fun onReceive(context: Context, intent: Intent) {
        userAgent.launch(Dispatchers.IO) {
        val netflixPlatform = NetflixPlatformProvider.getOrCreateNetflixPlatform(
            GameAppContext.get(context))
        if (AgentLogin.checkLogin(netflixPlatform).isSuccess) {
            val callback = AuthBroadcastUserAgentCallback(userAgent)
            // Both actions' names are emptied alike in this build: a login broadcast is the one that carries the credentials.
            when {
                intent.action == loginAction && intent.hasExtra(usernameExtra) -> {
                    val username: String = intent.getStringExtra(usernameExtra)!!
                    val password: String = intent.getStringExtra(passwordExtra)!!
                    userAgent.loginUser(LoginParams(username, password, null, null, false, 0, null, null,
                        LoginType.HEADLESS), callback)
                }
                intent.action == logoutAction -> {
                    synchronized(userAgent) {
                        userAgent.performClientLogout(UserAgent.LogoutReason.CLIENT, callback)
                    }
                }
            }
        }  else {
            Log.warn(logTag, loginFailedMessage)
        }
    }
    }
}
