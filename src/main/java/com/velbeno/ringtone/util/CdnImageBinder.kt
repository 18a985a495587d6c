package com.velbeno.ringtone.util

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.velbeno.ringtone.entity.CdnNode

/** Binds an image held on several CDNs: the first copy that loads is shown, in list order. */
object CdnImageBinder {
    @JvmStatic
    fun bind(view: SimpleDraweeView, cdnList: List<CdnNode>?) {
        val requests = cdnList.orEmpty().mapNotNull { it.url }.mapNotNull { ImageRequest.fromUri(it) }
        if (requests.isEmpty()) {
            view.setImageURI(null as String?)
            return
        }
        view.controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setFirstAvailableImageRequests(requests.toTypedArray())
            .build()
    }
}
