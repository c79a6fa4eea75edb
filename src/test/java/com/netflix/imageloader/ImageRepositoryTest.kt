/*
 * Checks what a screen's produceState producer gets from the image repository. A readable file URL
 * gives a decoded bitmap, a missing file gives a failure, and a null URL gives an
 * IllegalArgumentException. ImageState lets the producer run outside a composition by carrying the
 * state, the scope and a dispose hook itself.
 */
package com.netflix.imageloader

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.mutableStateOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The state a screen's produceState gives the producer. */
    private class ImageState : ProduceStateScope<Result<Bitmap>?>, MutableState<Result<Bitmap>?> by mutableStateOf(null),
        CoroutineScope by GlobalScope {
        // Suspends until the coroutine is cancelled, so the onDispose callback is never invoked
        // here.
        override suspend fun awaitDispose(onDispose: () -> Unit): Nothing = awaitCancellation()
    }

    /**
     * Launches produceBitmap on the IO dispatcher and idles the main looper every 20 ms until the
     * job completes or 20 seconds pass, then reads the state; the !! fails the test if the
     * producer never set a value.
     */
    private fun produce(url: String?): Result<Bitmap> {
        val state = ImageState()
        val job = GlobalScope.launch(Dispatchers.IO) { state.produceBitmap(url, ImageRepository.getInstance(app)) }
        val deadline = System.currentTimeMillis() + 20_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state.value!!
    }

    @Test
    fun screensGetTheImageAtAnAddressOrTheFailure() {
        val file = File(app.cacheDir, "boxart.png")
        // A 40 by 30 RGB PNG goes to the cache directory, so the decoded bitmap's size can be
        // checked against it.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        val bitmap = produce(file.toURI().toString()).getOrThrow()
        assertEquals(listOf(40, 30), listOf(bitmap.width, bitmap.height))

        assertTrue(produce(File(app.cacheDir, "missing.png").toURI().toString()).isFailure)
        assertTrue(produce(null).exceptionOrNull() is IllegalArgumentException)
    }
}
