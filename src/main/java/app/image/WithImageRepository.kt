package app.image

import androidx.compose.runtime.Composable
import com.netflix.imageloader.ImageRepository
import imageprovider.ProvideImageRepository

/** Hands [imageRepository] to the images of [content]. */
@Composable
fun WithImageRepository(imageRepository: ImageRepository, content: @Composable () -> Unit) = ProvideImageRepository(imageRepository, content)
