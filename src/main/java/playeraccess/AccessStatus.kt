/*
 * The two verdicts of a player access check: access granted, or access refused.
 */
package playeraccess

enum class AccessStatus {
    PLAYER_ACCESS_OK,
    NO_PLAYER_ACCESS,
}
