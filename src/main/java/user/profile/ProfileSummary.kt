package user.profile

/** The id and name of a profile, as a login answer's primary profile is shown. */
data class ProfileSummary(val profileGuid: String, val profileName: String)
