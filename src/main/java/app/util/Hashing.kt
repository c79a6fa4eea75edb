/*
 * Example: combineBoolean(true, 1, 31) = (1 + 1231) × 31 = 38192, since true hashes to 1231.
 */
package app.util

object Hashing {
    /** Adds [value]'s hash to [hash] and multiplies by [prime], one step of a field-by-field hash. */
    @JvmStatic
    fun combineBoolean(value: Boolean, hash: Int, prime: Int): Int = (hash + value.hashCode()) * prime
}
