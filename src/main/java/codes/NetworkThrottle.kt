/*
 * fromIndex goes by position in declaration order, so index 1 gives RATE_800_KBPS, while fromKey
 * matches the key field. Anything out of range or unmatched gives UNKNOWN.
 */
package codes

/**
 * Network throttle settings: a setting's key and the rate it allows, in bits per second.
 * A rate of -1 turns throttling off; UNKNOWN, the first entry, is what a missing or unknown setting gets.
 */
enum class NetworkThrottle(val key: Int, val rate: Long) {
    UNKNOWN(0, -1L),
    RATE_800_KBPS(1, 800_000L),
    ;

    companion object {
        @JvmStatic
        fun fromIndex(index: Int): NetworkThrottle = values().getOrElse(index) { UNKNOWN }

        @JvmStatic
        fun fromKey(key: Int): NetworkThrottle = values().firstOrNull { it.key == key } ?: UNKNOWN
    }
}
