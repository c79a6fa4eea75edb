/*
 * The rawValue always equals the constant's name, and SQUARE_320 is the only known size.
 */
package apollo.payload

/** The size of the profile icons an answer carries; UNKNOWN__ is any value this build does not know. */
enum class ProfileIconSize(val rawValue: String) {
    SQUARE_320("SQUARE_320"),
    UNKNOWN__("UNKNOWN__"),
}
