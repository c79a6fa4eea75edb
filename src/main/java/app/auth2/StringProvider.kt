package app.auth2

/** Holder of the context the session's strings are kept with (see [TextCodec]). */
interface StringProvider
