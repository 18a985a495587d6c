package com.velbeno.ringtone.util

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velbeno.gifshow.image.KwaiImageView

/** Loads an image into a KwaiImageView through Fresco, decoded at width x height when both are set. */
object ImageLoader {
    @JvmStatic
    fun load(view: KwaiImageView, uri: Uri, width: Int, height: Int) {
        val request = ImageRequestBuilder.newBuilderWithSource(uri).apply {
            if (width > 0 && height > 0) resizeOptions = ResizeOptions(width, height)
        }.build()
        view.controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setImageRequest(request)
            .build()
    }
}
