/*
 * Polls a condition while pumping the Robolectric main looper.
 */
package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

// Idles the main looper until done() holds or timeoutMs passes; shared by the Robolectric tests.
internal fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    // done is checked before each pass, so a condition that already holds returns at once. On
    // timeout the function returns quietly, and the caller's assertions report the failure.
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // The 20 ms sleep gives background threads time to post work that the next idle will run.
        Thread.sleep(20)
    }
}
