/*
 * Throws IllegalStateException with the message "value" when an adapter output is null.
 */
package guard

/** Guards an adapter's output: a value to be written must be there. */
object OutputGuard {
    fun check(value: Any?) {
        checkNotNull(value) { "value" }
    }
}
