package support

/** The errors the generated adapters throw. */
object AdapterErrors {
    /** The error for a read or write the adapter does not support; the argument pairs name what it was given. */
    fun unsupported(first: Any?, firstName: String, second: Any?, secondName: String, message: String): IllegalStateException =
        IllegalStateException(message)
}
