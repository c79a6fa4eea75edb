package tokenstatus

/** How asking for an auto-login token went. */
enum class ActivityResumeListenerType { Success, Failure, Unknown }
