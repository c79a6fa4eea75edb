/*
 * Wraps the user agent for the SSO callbacks: token writes go to the agent's setSsoToken, and the
 * user id is the current profile's guid taken once, when the wrapper is made.
 */
package com.netflix.mediaclient.service.user

import app.util.StringDecoder

/**
 * The SSO session of the signed-in user as the SSO store callbacks see it: the user agent that keeps
 * its token, and the user it is for.
 */
class UserSessionManager(@JvmField val agent: UserAgent) {
    @JvmField
    val userId: String? = agent.currentProfile?.profileGuid

    fun setSsoToken(token: String?) = agent.setSsoToken(token)

    companion object {
        @JvmStatic
        fun decodeString(s: String): String = StringDecoder.decode(s)
    }
}
