package apollo.payload

import com.apollographql.apollo3.api.Optional

/** The outcome of the reCAPTCHA challenge a login carries. */
data class RecaptchaResult(
    val recaptchaToken: Optional<String?>,
    val invisibleCompanionToken: Optional<String?>,
    val recaptchaErrorCode: Optional<String?>,
)
