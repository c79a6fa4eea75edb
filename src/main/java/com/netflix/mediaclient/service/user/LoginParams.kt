/*
 * An immutable holder of a login's fields, each read through its own accessor, together with the
 * login type and a session info that is always null.
 */
package com.netflix.mediaclient.service.user

/** What a password login is sent with. */
class LoginParams(
    private val email: String,
    private val password: String,
    private val passwordVerifier: String?,
    private val recaptchaToken: String?,
    recaptchaRequired: Boolean,
    recaptchaDurationMs: Int,
    private val invisibleCompanionToken: String?,
    private val recaptchaErrorCode: String?,
    val loginType: LoginType,
) {
    /**
     * The fields are private; they are read only through these accessors.
     */
    fun email(): String = email

    fun password(): String = password

    fun passwordVerifier(): String? = passwordVerifier

    fun recaptchaToken(): String? = recaptchaToken

    fun invisibleCompanionToken(): String? = invisibleCompanionToken

    fun recaptchaErrorCode(): String? = recaptchaErrorCode

    /** No login carries its own session info: the request falls back to [SessionInfo.DEFAULT]. */
    fun sessionInfo(): SessionInfo? = null
}

/** Where a login comes from. */
enum class LoginType {
    /**
     * loginType is stored as given; nothing here branches on it.
     */
    PASSWORD,
    HEADLESS,
}

/** The profile icon size a login asks for. */
enum class SessionInfo(private val value: String) {
    /**
     * The only entry; value() returns its text unchanged.
     */
    DEFAULT("SQUARE_320");

    fun value(): String = value
}
