/*
 * Holds the helpers that every share-options class in this package uses: createShareItem pairs a
 * string resource with an icon in a ShareFragment.MenuItem. The two protected loaders make that
 * icon from a drawable resource through DesignDrawables2, either plain or tinted with a color
 * resource. Subclasses extend it to reach these companion helpers, and it has no instance members.
 */
package com.velbeno.ringtone.share.channel

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.share.view.ShareFragment

/**
 * @description 分享item的创建类
 */
abstract class ShareItemFactory {

    companion object {
        @JvmStatic
        fun createShareItem(@StringRes titleResId: Int, icon: Drawable): ShareFragment.MenuItem {
            return ShareFragment.MenuItem(titleResId, icon)
        }

        @JvmStatic
        protected fun loadDrawable(@DrawableRes iconRes: Int): Drawable {
            return DesignDrawables2.resStateDrawable(iconRes)
        }

        @JvmStatic
        protected fun loadTintedDrawable(@DrawableRes iconRes: Int, @ColorRes colorRes: Int): Drawable {
            // Unlike loadDrawable, this also passes the color resource and two fixed extra
            // arguments to DesignDrawables2.
            return DesignDrawables2.resourceStateDrawable(iconRes, colorRes, 0, true)
        }
    }
}
