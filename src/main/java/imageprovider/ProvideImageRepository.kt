/*
 * Passes an image repository down the composition tree; reading LocalImageRepository outside
 * ProvideImageRepository throws, because the default factory calls error.
 */
package imageprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import com.netflix.imageloader.ImageRepository

/** The image repository of the screen being composed. */
val LocalImageRepository = staticCompositionLocalOf<ImageRepository> { error("no image repository provided") }

/** Gives the content the repository its images are loaded from. */
@Composable
fun ProvideImageRepository(repository: ImageRepository, content: @Composable () -> Unit) {
    // Every composable inside content reads this repository until a nested provider replaces it.
    CompositionLocalProvider(LocalImageRepository provides repository, content = content)
}
