/*
 * Being an object, it needs no instance, and decode keeps no state between calls.
 */
package app.events

/** The decoder of this package's hidden strings: it decodes nothing and returns what it is given. */
object TextCodec {
    fun decode(s: String): String = s
}
