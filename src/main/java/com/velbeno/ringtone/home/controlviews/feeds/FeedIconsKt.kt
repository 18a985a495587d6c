/*
 * Provides three shared feed icons, each built once on first read through a lazy holder and then
 * returned as the same instance. Two are state drawables that differ in source image and tint
 * colour; the third is a tinted download-success icon.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

/**
 * Kotlin's default lazy mode is synchronized, so concurrent first reads still build one drawable.
 */
private val likeNormalIconLazy = lazy {
  DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2,
      0,true)
}

private val likeCountIconLazy = lazy {
  DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_default, R.color.color_99A9BF,
      0,true)
}

private val downloadSuccessIconLazy = lazy {
  DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_download_succeed, 0)
}

/**
 * This is a getter, not a stored value, so the drawable is only created when first read.
 */
val downloadSuccessIcon: Drawable
  get() = resolveDownloadSuccessIcon()

val likeNormalIcon: Drawable
  get() = resolveLikeNormalIcon()

val likeCountIcon: Drawable
  get() = resolveLikeCountIcon()

private fun resolveLikeNormalIcon(): Drawable {
  return likeNormalIconLazy.value
}

private fun resolveLikeCountIcon(): Drawable {
  return likeCountIconLazy.value
}

private fun resolveDownloadSuccessIcon(): Drawable {
  return downloadSuccessIconLazy.value
}
