/*
 * Wraps an action with a name; execute runs the action every time it is called.
 */
package app.commands

/** A command of the server, named for what it acts on. */
class Command(val name: String, private val action: () -> Unit) {
    fun execute() = action()
}
