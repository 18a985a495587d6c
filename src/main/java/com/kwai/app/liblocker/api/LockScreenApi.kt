package com.kwai.app.liblocker.api

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.RingtoneFeed

/** What the lock-screen card asks of the app: sign-in state, download, like and unlike. */
interface LockScreenApi {
    fun isLoggedIn(): Boolean

    fun downloadRingtone(activity: FragmentActivity, feed: RingtoneFeed)

    fun applyRingtone(feed: RingtoneFeed?)

    fun removeRingtone(feed: RingtoneFeed?)
}
