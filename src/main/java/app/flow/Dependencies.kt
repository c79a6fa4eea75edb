/*
 * A suspending single-method mapper that can be written as a lambda. MappedCollector applies it to
 * each value.
 */
package app.flow

/** Maps each value of a [MappedFlow]. */
fun interface Dependencies {
    suspend fun map(value: Any?): Any?
}
