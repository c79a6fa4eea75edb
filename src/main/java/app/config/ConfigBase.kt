package app.config

/** The settings the transport is built with. */
interface ConfigBase {
    /** Timeout for connecting and reading, in milliseconds. */
    val timeoutMs: Int
}
