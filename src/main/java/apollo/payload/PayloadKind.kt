package apollo.payload

/** What a session transfer token is for. */
enum class PayloadKind { ACCOUNT_LITE_SESSION_TRANSFER }
