package profile

import profiledata.ProfileResponse

/** One profile of the account in a login answer. */
data class ProfileSummary(val details: ProfileResponse)
