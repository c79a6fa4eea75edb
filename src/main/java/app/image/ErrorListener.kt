package app.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import com.netflix.imageloader.ImageRepository

/** The image repository the images of a Compose screen load through. */
val LocalImageRepository = staticCompositionLocalOf<ImageRepository?> { null }

/** Hands [imageRepository] to the images of [content]. */
@Composable
fun ErrorListener(imageRepository: ImageRepository, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalImageRepository provides imageRepository, content = content)
}
