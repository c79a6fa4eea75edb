/*
 * One mutable static field, starting null, that any caller may set or clear.
 */
package sdk.storage

/** The value last read from the shared store, dropped whenever the secured session is rebuilt. */
object StorageHolder {
    @JvmField
    var cachedValue: Any? = null
}
