/*
 * The header values arrive grouped by header name, and the map may be null.
 */
package app.auth.session

/** Told the tokens (device id, SSO) a server response carried in its headers, by header name. */
interface TokenHeaderListener {
    fun onTokensUpdated(tokens: Map<String, List<String>>?)
}
