/*
 * Base for share menus. Its open methods return empty rows by default, and its companion builds
 * MenuItems by pairing a string resource with a state drawable from DesignDrawables2.
 */
package com.velbeno.ringtone.share.menu

import android.graphics.drawable.Drawable
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

/**
 *  分享弹窗
 */
abstract class ShareMenuBase {
    /** The function row of the sheet. */
    open fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(emptyList())

    /** The social row of the sheet. */
    open fun getSocialShareItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(emptyList())

    companion object {

        // This overload resolves the icon through createIcon, so both overloads end in the same
        // MenuItem constructor.
        fun createItem(stringRes: Int, drawableRes: Int): ShareFragment.MenuItem {
            return ShareFragment.MenuItem(stringRes, createIcon(drawableRes))
        }

        fun createItem(stringRes: Int, icon: Drawable) = ShareFragment.MenuItem(stringRes, icon)

        fun createIcon(drawableRes: Int): Drawable = DesignDrawables2.resStateDrawable(drawableRes)

        // Unlike createIcon, this passes a color resource, a padding and true to a different
        // DesignDrawables2 factory.
        fun createTintedIcon(drawableRes: Int, colorRes: Int, padding: Int): Drawable =
            DesignDrawables2.resourceStateDrawable(drawableRes, colorRes, padding, true)
    }
}
