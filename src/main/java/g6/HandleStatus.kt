/*
 * Lists the outcomes of the handle calls; since the screen reads ordinals, reordering or inserting
 * entries changes what each outcome shows.
 */
package g6

/**
 * How a handle check, a handle save or a handle suggestion ended. IdentityFragment reads the ordinals: 0 the handle
 * is available or saved, 1, 3 and 4 it is not available, 2 there is no network, 5 it has characters not allowed,
 * 6 and 7 the request failed; ValidationError is the screen's own length or character check.
 */
enum class HandleStatus {
    Success,
    Taken,
    NetworkError,
    TooShort,
    TooLong,
    InvalidCharacters,
    RequestFailed,
    Unknown,
    ValidationError,
}
