package com.velbeno.ringtone.share.menu

import com.velbeno.ringtone.share.view.ShareFragment

/**
 *  分享弹窗
 */
abstract class ShareMenuBase {
    companion object {

        /**
         * Builds an item whose label is resolved from stringRes when it is created.
         */
        fun createItem(stringRes: Int, drawableRes: Int): ShareFragment.MenuItem {
            return ShareFragment.MenuItem(stringRes, drawableRes)
        }
    }
}
