package autologin

import tokenstatus.ActivityResumeListenerType

/** A token that signs a web page of the account in, and how asking for it went. */
data class AutoLoginToken(val status: ActivityResumeListenerType, val token: String?)
