package apollo.payload

/** What a session transfer token is for. */
enum class TokenPurpose { ACCOUNT_LITE_SESSION_TRANSFER }
