/*
 * Provides a shared red-dot drawable and a login-gating predicate over bottom-nav tab items.
 */
package com.velbeno.ringtone.home.controlviews

import android.graphics.drawable.Drawable
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.home.bottomNav.BottomNavGroup

/**
 * Lazy, so the drawable is created on first access and then reused.
 */
internal val RED_DOT_DRAWABLE: Drawable by lazy {
    DesignDrawables2.colorDrawable(R.color.color_FF2D55, 100)
}

// Returns true (and asks for login) when the user is not logged in yet
val tabFilter: (tabItem: BottomNavGroup.NavTabItem) -> Boolean = { tabItem ->
    if (!AccountManager.getInstance().hasLogin()) {
        // Event names are the tab's tabId plus a suffix, so each tab logs its own login and
        // logged-in events.
        BizLogProxy.logEvent("${tabItem.tabId}_LOGIN")
        AccountManager.runWhenLoggedIn()
        true
    } else {
        BizLogProxy.logEvent("${tabItem.tabId}_UNLOGIN")
        false
    }
}
