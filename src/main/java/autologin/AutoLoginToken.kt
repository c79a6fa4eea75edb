package autologin

import tokenstatus.AutoLoginTokenStatus

/** A token that signs a web page of the account in, and how asking for it went. */
data class AutoLoginToken(val status: AutoLoginTokenStatus, val token: String?)
