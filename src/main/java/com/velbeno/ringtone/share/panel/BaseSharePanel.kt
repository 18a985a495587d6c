/*
 * Base for share panels, giving subclasses static helpers that build ShareFragment menu items from
 * a string resource and a drawable, with plain or tinted icons loaded through DesignDrawables2.
 */
package com.velbeno.ringtone.share.panel

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2 as ResourceUtils
import com.velbeno.ringtone.share.view.ShareFragment

abstract class BaseSharePanel {
    companion object {
        /**
         * Public, so code outside the panel classes can build items too; label is a string
         * resource id, not text.
         */
        @JvmStatic
        fun createShareItem(@StringRes label: Int, icon: Drawable): ShareFragment.MenuItem {
            return ShareFragment.MenuItem(label, icon)
        }

        @JvmStatic
        protected fun loadIcon(@DrawableRes resId: Int): Drawable {
            // Only the resource id is passed here, unlike loadTintedIcon, which also passes a
            // colour.
            return ResourceUtils.resStateDrawable(resId)
        }

        // Always tinted with color_475669 and no selected colour; the colour arguments are not used.
        @JvmStatic
        protected fun loadTintedIcon(
            @DrawableRes resId: Int,
            @ColorRes defaultResId: Int,
            @ColorRes pressedResId: Int
        ): Drawable {
            return ResourceUtils.resourceStateDrawable(resId, R.color.color_475669, 0, true)
        }
    }
}
