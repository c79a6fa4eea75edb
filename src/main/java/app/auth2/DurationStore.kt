package app.auth2

/** Holder of the context the access renewal interval is kept with (see [AppContextHolder]). */
interface DurationStore
