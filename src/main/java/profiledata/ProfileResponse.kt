/*
 * Mirrors a server profile as nested data classes. Every field past guid, ucid and profileName may
 * be absent, so readers must handle null at each level of nesting.
 */
package profiledata

/** A profile of the account as the server describes it (login and profile answers). */
data class ProfileResponse(
    val guid: String,
    val ucid: String,
    val profileName: String,
    val isKids: Boolean? = null,
    val isPinLocked: Boolean? = null,
    val isPrimary: Boolean? = null,
    val primaryLanguage: String? = null,
    val avatar: Avatar? = null,
    val handle: Handle? = null,
    val gameLanguages: GameLanguages? = null,
    val gamerInfo: GamerInfo? = null,
) {
    data class Avatar(val image: Image?)

    data class Image(val url: String?)

    data class Handle(val value: HandleValue?)

    data class HandleValue(val fullHandle: String?)

    data class GameLanguages(val preferredLanguage: String?, val defaultLanguage: String?)

    data class GamerInfo(val config: Config?)

    data class Config(val handle: HandleConfig?)

    data class HandleConfig(val settings: Settings?)

    /**
     * The handle rules from the server: the length bounds and the pattern may each be null, while
     * isHandleRequired is always present.
     */
    data class Settings(val minLength: Int?, val maxLength: Int?, val pattern: String?, val isHandleRequired: Boolean)
}
