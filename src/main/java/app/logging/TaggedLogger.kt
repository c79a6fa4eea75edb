/*
 * Stores the constructor's tag unchanged as logTag for subclasses to read.
 */
package app.logging

/** Base of the objects that log under one tag of their own. */
abstract class TaggedLogger(tag: String) {
    val logTag: String = tag
}
