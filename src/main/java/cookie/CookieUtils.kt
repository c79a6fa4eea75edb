/*
 * Two volatile fields hold the latest device id and ESN; setters replace them, currentCookies
 * joins whichever are set into one header value, and extractValue scans a header for a named
 * cookie.
 */
package cookie

import com.netflix.mediaclient.service.msl.volley.MSLVolleyRequest

/**
 * Keeps the device cookies the server sets (device id and ESN) for the requests that follow,
 * and reads one cookie's value out of a cookie header.
 */
object CookieUtils {
    /**
     * Volatile so a value set on one thread is seen by request threads; the two fields are updated
     * separately, not as a pair.
     */
    @Volatile
    private var deviceId: String? = null

    @Volatile
    private var esn: String? = null

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    fun setEsn(esn: String?) {
        this.esn = esn
    }

    // The kept cookies, in header form.
    fun currentCookies(): String {
        val cookies = ArrayList<String>()
        deviceId?.let { cookies.add(MSLVolleyRequest.deviceIdCookieKey + "=" + it) }
        esn?.let { cookies.add(MSLVolleyRequest.esnCookieKey + "=" + it) }
        // Both set gives "deviceIdCookieKey=d1; esnCookieKey=e2" with the real key names; neither
        // set gives an empty string.
        return cookies.joinToString("; ")
    }

    // Value of the named cookie in a Cookie / Set-Cookie header (several cookies may be joined by
    // ';', ',' or new lines), or null.
    fun extractValue(name: String, cookies: String?): String? {
        if (cookies == null) {
            return null
        }
        for (part in cookies.split(';', ',', '\n')) {
            val pair = part.trim()
            val eq = pair.indexOf('=')
            // eq > 0 skips parts with no '=' or an empty name, and names match case-sensitively;
            // extractValue("esn", "a=1; esn=X2") returns "X2".
            if (eq > 0 && pair.substring(0, eq) == name) {
                // The value is everything after the first '=', so "k=a=b" gives "a=b"; the first
                // matching part wins.
                return pair.substring(eq + 1)
            }
        }
        return null
    }
}
