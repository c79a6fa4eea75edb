/*
 * Plain mutable state with no locking; count and windowStart start at zero.
 */
package com.netflix.mediaclient.util

/** Counts the calls made since the window started; its owner refuses calls past its limit within the window. */
class RateLimiter(val windowMs: Long) {
    var count = 0
    var windowStart = 0L
}
