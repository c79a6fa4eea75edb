/*
 * Keeps state across calls: the current interval, and the time of the first delay handed out,
 * which opens the retry window. Before that first delay canRetry is always true, and reset returns
 * both values to the start.
 */
package backoff

import kotlin.random.Random

/**
 * Exponential backoff: each delay is the previous interval times the multiplier, capped at the maximum, spread by the
 * jitter (0.5: from half to one and a half times the interval); no delay is given once the window since the first has passed.
 */
class BackoffPolicy(
    private val initialMs: Int,
    private val jitter: Double,
    private val multiplier: Double,
    private val maxMs: Int,
    private val windowMs: Int,
) {
    private var intervalMs = initialMs.toDouble()
    private var startedAt = 0L

    fun canRetry(): Boolean = startedAt == 0L || System.currentTimeMillis() - startedAt < windowMs

    fun nextBackoffMs(): Long {
        if (startedAt == 0L) startedAt = System.currentTimeMillis()
        val delay = intervalMs * (1 + jitter * (2 * Random.nextDouble() - 1))
        // With initial 1000, multiplier 2 and max 5000, the successive intervals are 1000, 2000,
        // 4000, 5000, 5000.
        intervalMs = minOf(intervalMs * multiplier, maxMs.toDouble())
        return delay.toLong()
    }

    fun reset() {
        intervalMs = initialMs.toDouble()
        startedAt = 0L
    }
}
