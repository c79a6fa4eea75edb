package com.netflix.mediaclient.servicemgr.interface_.user

/**
 * A profile of the signed-in account.
 */
interface UserProfile {
    var gamerAccessToken: String?
}
