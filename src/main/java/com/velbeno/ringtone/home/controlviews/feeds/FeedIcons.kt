/*
 * Each drawable is a file-level value built lazily on first access. The same instance is then
 * returned to every later caller, so all users share one object.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R

// 一些常用的 icon 资源，方便进行颜色随动

/**
 * 正常状态下点赞按钮的初始icon
 */
val like_normal_icon: Drawable by lazy {
    // The two like icons use different image resources and different color resources, but pass the
    // same remaining arguments.
    DesignDrawables2.resourceStateDrawable(
            R.drawable.icon_universal_like_light,
            R.color.color_B8C3D2, 0, true
    )
}

/**
 * 点赞计数icon
 */
val like_count_icon: Drawable by lazy {
    DesignDrawables2.resourceStateDrawable(
            R.drawable.icon_universal_like_default,
            R.color.color_99A9BF, 0, true
    )
}

/**
 * 下载成功
 */
val download_success_icon: Drawable by lazy {
    // Unlike the like icons, this drawable gets no color resource, only the image resource and 0.
    DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_download_succeed, 0)
}
