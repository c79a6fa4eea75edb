/*
 * A single-value enum whose only value, DEFAULT, stands for having no extra endpoint.
 */
package payload

/** A secured request that names no other endpoint than its own URL. */
enum class EmptyPayload {
    DEFAULT
}
