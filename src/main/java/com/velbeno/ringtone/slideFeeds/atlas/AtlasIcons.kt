/*
 * Exposes four shared icon drawables as top-level read-only properties, each backed by its own
 * lazy holder, so a drawable is built on first read and the same instance is returned on every
 * later read. The liked, pause and play icons are built through
 * DesignDrawables2.resourceStateDrawable with a color resource, while the normal like icon is
 * loaded straight from resources.
 */
package com.velbeno.ringtone.slideFeeds.atlas

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.utility.ResourcesUtil

val likeNormalIcon: Drawable
    get() = resolveLikeNormalIcon()
val likeLikedIcon: Drawable
    get() = resolveLikeLikedIcon()
val whitePauseIcon: Drawable
    get() = resolveWhitePauseIcon()
val whitePlayIcon: Drawable
    get() = resolveWhitePlayIcon()

private val likeNormalIconLazy = lazy { ResourcesUtil.getDrawable(R.drawable.icon_universal_like_large) }
/**
 * Uses the same like artwork as likeNormalIcon, passed with a color resource, so the two like
 * states differ only in how they are built here.
 */
private val likeLikedIconLazy = lazy { DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_like_large,
        R.color.color_FF2D55, 0, true)
}
private val whitePauseIconLazy = lazy { DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_suspend,
        R.color.color_FFFFFF, 0, false)
}

private val whitePlayIconLazy = lazy { DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_play,
        R.color.color_FFFFFF, 0, false)
}

private fun resolveLikeNormalIcon(): Drawable {
    return likeNormalIconLazy.value
}

private fun resolveLikeLikedIcon(): Drawable {
    return likeLikedIconLazy.value
}

private fun resolveWhitePauseIcon(): Drawable {
    return whitePauseIconLazy.value
}

private fun resolveWhitePlayIcon(): Drawable {
    return whitePlayIconLazy.value
}
