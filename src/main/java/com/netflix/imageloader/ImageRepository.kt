/*
 * Fetches a decoded bitmap by address through Glide, moving the blocking wait onto the IO
 * dispatcher. One instance is kept for the process, built from the application context.
 */
package com.netflix.imageloader

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the images the screens show through Glide, with its memory and disk caches; one for the application. */
class ImageRepository private constructor(private val context: Context) {
    /** The image at the address, decoded; throws when it cannot be loaded. */
    suspend fun fetchBitmap(url: String): Bitmap = withContext(Dispatchers.IO) {
        // submit().get() blocks an IO thread until Glide finishes, and any load or decode failure
        // is thrown to the caller.
        Glide.with(context).asBitmap().load(url).submit().get()
    }

    companion object {
        @Volatile
        private var instance: ImageRepository? = null

        /**
         * Double-checked creation: the first caller's application context is kept, so the instance
         * never holds an activity, and the context passed on later calls is ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): ImageRepository =
            instance ?: synchronized(this) { instance ?: ImageRepository(context.applicationContext).also { instance = it } }
    }
}
