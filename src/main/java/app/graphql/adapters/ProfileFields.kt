/*
 * Converts one profile between its flat JSON fields and a ProfileSummary that wraps a
 * ProfileResponse. It is shared by account-answer adapters such as LoginMutationAdapter. read
 * nests some flat fields into wrapper objects, and write flattens them back, so the two must use
 * the same keys.
 */
package app.graphql.adapters

import profile.ProfileSummary
import profiledata.ProfileResponse

/** Maps the profiles of an account answer (login, SSO login) from and to their fields. */
object ProfileFields {
    /**
     * guid, ucid and profileName must be strings, and the other fields may be null. For example,
     * avatarUrl "a" becomes Avatar(Image("a")), while a null avatarUrl leaves avatar null.
     * GameLanguages is always built, even when both of its languages are null.
     */
    fun read(fields: Map<String, Any?>): ProfileSummary = ProfileSummary(
        ProfileResponse(
            guid = fields["guid"] as String,
            ucid = fields["ucid"] as String,
            profileName = fields["profileName"] as String,
            isKids = fields["isKids"] as Boolean?,
            isPinLocked = fields["isPinLocked"] as Boolean?,
            isPrimary = fields["isPrimary"] as Boolean?,
            primaryLanguage = fields["primaryLanguage"] as String?,
            avatar = (fields["avatarUrl"] as String?)?.let { ProfileResponse.Avatar(ProfileResponse.Image(it)) },
            handle = (fields["fullHandle"] as String?)?.let { ProfileResponse.Handle(ProfileResponse.HandleValue(it)) },
            gameLanguages = ProfileResponse.GameLanguages(fields["preferredLanguage"] as String?, fields["defaultLanguage"] as String?),
        )
    )

    /**
     * Each wrapped value is read with ?., so a missing avatar, handle or gameLanguages writes its
     * keys as null.
     */
    fun write(summary: ProfileSummary): Map<String, Any?> = with(summary.details) {
        mapOf(
            "guid" to guid,
            "ucid" to ucid,
            "profileName" to profileName,
            "isKids" to isKids,
            "isPinLocked" to isPinLocked,
            "isPrimary" to isPrimary,
            "primaryLanguage" to primaryLanguage,
            "avatarUrl" to avatar?.image?.url,
            "fullHandle" to handle?.value?.fullHandle,
            "preferredLanguage" to gameLanguages?.preferredLanguage,
            "defaultLanguage" to gameLanguages?.defaultLanguage,
        )
    }
}
