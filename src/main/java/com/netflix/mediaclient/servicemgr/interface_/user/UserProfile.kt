/*
 * Profile data read and changed by UserAgent, which updates the gamer id, access token and handle
 * in place; a non-empty gamerAccessToken on the current profile is what makes it count as
 * activated.
 */
package com.netflix.mediaclient.servicemgr.interface_.user

/**
 * A profile of the signed-in account.
 */
interface UserProfile {
    val avatarUrl: String?
    val isPrimaryProfile: Boolean
    val isProfilePinLocked: Boolean
    val isKidsProfile: Boolean
    val profileGuid: String
    var gamerProfileId: String?
    var gamerAccessToken: String?
    val profileName: String
    val primaryLanguage: String?
    var fullHandle: String?
    var gamePreferredLanguage: String?
    var gameDefaultLanguage: String?
    var ucid: String
    var handleConfiguration: HandleConfiguration?
}
