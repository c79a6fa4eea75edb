/*
 * Throws IllegalStateException built from any value's toString; the Nothing return type lets
 * callers use it as an expression.
 */
package app.util

internal fun throwError(message: Any): Nothing {
  throw IllegalStateException(message.toString())
}
