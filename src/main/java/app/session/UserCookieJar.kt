/*
 * OkHttp cookie jar that ignores response cookies. For every request it looks up one named cookie
 * among the current cookies and resends it when a non-blank value is found. The URL is not
 * consulted, so the same cookie is offered for every request, and the user field is never read.
 */
package app.session

import app.util.StringDecoder

import cookie.CookieUtils
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.StringUtils
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Adds one stored cookie to each request; cookies from responses are not kept.
 */
class UserCookieJar(private val user: UserAgent) : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // An empty list means OkHttp adds no Cookie header to the request.
        val requestCookies = ArrayList<Cookie>()

        val currentCookies = CookieUtils.currentCookies()
        val profileGuid = CookieUtils.extractValue(cookieName, currentCookies)
        if (!StringUtils.isBlankString(profileGuid)) {
            requestCookies.add(buildCookie(cookieName, profileGuid!!))
        }
        return requestCookies
    }

    /**
     * Builds a new Cookie on each call, scoped to cookieDomain with path "/" and flagged secure
     * and httpOnly. No expiry is set, so OkHttp treats it as a non-persistent cookie.
     */
    private fun buildCookie(cookieName: String, guid: String): Cookie {
        return Cookie.Builder()
            .domain(cookieDomain)
            .path("/")
            .name(cookieName)
            .value(guid)
            .httpOnly()
            .secure()
            .build()
    }

    companion object {
        private lateinit var userMessage: String
        private lateinit var cookieDomain: String
        private lateinit var urlMessage: String
        private lateinit var cookieName: String
        private lateinit var cookiesMessage: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }
            userMessage = StringDecoder.decode("")
            cookieDomain = StringDecoder.decode("")
            urlMessage = StringDecoder.decode("")
            cookieName = StringDecoder.decode("")
            cookiesMessage = StringDecoder.decode("")
        }
    }
}
