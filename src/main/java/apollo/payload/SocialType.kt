/*
 * Names the one social type the code knows, SOCIAL.
 */
package apollo.payload

enum class SocialType {
    SOCIAL,
}
