/*
 * Pairs each SocialType with an enabled flag, listed in SocialSettings.
 */
package app.graphql

import apollo.payload.SocialType

data class SocialEntry(val type: SocialType, val enabled: Boolean)

data class SocialSettings(val entries: List<SocialEntry>)
