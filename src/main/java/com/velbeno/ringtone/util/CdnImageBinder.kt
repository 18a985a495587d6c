package com.velbeno.ringtone.util

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.velbeno.ringtone.entity.CdnNode

/**
 * Shows an image kept on several CDNs: the copies are tried in list order and the first one that
 * loads is shown. An empty list clears the view.
 */
object CdnImageBinder {

    @JvmStatic
    fun bind(view: SimpleDraweeView, cdnList: List<CdnNode>?) {
        val requests = cdnList.orEmpty().mapNotNull { it.url }.map { ImageRequest.fromUri(it) }
        view.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.controller)
                .setFirstAvailableImageRequests(requests.toTypedArray())
                .build()
    }
}
