/*
 * Lists the reasons the profile gate may be opened; at present there is just one.
 */
package com.netflix.mediaclient.ui.api

/** Why the profile gate is shown; passed by name in the auth activity's intent. */
enum class ProfileGateReason {
    checkAccessProfileReselectionRequired,
}
