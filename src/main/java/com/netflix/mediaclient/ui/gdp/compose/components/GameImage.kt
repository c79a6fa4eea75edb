package com.netflix.mediaclient.ui.gdp.compose.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.netflix.imageloader.ImageRepository
import com.netflix.imageloader.produceBitmap
import imageprovider.LocalImageRepository

/** An image of the page loaded from its address; a plain box stands while it loads or when it cannot be loaded. */
@Composable
internal fun GameImage(url: String?, modifier: Modifier = Modifier) {
    val repository: ImageRepository = LocalImageRepository.current
    val bitmap by produceState<Result<Bitmap>?>(null, url) { produceBitmap(url, repository) }
    val loaded = bitmap?.getOrNull()
    if (loaded != null) {
        Image(loaded.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        Box(modifier.background(Color(0xFF2F2F2F)))
    }
}
