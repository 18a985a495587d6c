/*
 * Forwards image loads to ImageLoader.load; the size-less overload passes 0 for both width and
 * height.
 */
package com.velbeno.ringtone.util

import android.net.Uri
import com.velbeno.gifshow.image.KwaiImageView

fun KwaiImageView.loadImage(uri: Uri) {
  ImageLoader.load(this, uri, 0, 0)
}

fun KwaiImageView.loadImage(uri: Uri, width: Int, height: Int) {
  ImageLoader.load(this, uri, width, height)
}
