package tokenstatus

/** How asking for an auto-login token went. */
enum class AutoLoginTokenStatus { Success, Failure, Unknown }
