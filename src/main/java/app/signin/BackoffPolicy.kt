/*
 * nextDelayMs gives 1000, 2000, 4000, 8000, 16000 and 32000 as attempts goes from 0 to 5; only
 * canRetry checks the limit.
 */
package app.signin

/** Exponential backoff between retries: 1 s doubling up to 32 s, at most 6 delays. */
class BackoffPolicy {
    private var attempts = 0

    fun canRetry(): Boolean = attempts < MAX_ATTEMPTS

    fun nextDelayMs(): Long {
        val delay = INITIAL_DELAY_MS shl attempts
        attempts++
        return delay
    }

    companion object {
        private const val INITIAL_DELAY_MS = 1000L
        private const val MAX_ATTEMPTS = 6
    }
}
