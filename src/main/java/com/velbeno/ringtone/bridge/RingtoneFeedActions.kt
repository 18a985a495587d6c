/*
 * Implements LockScreenApi by forwarding each lock-screen request to the ringtone app. Login state
 * comes from AccountManager, downloads run through RingtoneShareExecutor with the download action,
 * and applying or removing a feed goes to RingtonePlaybackActions.
 */
package com.velbeno.ringtone.bridge

import android.support.v4.app.FragmentActivity
import com.kwai.app.liblocker.api.LockScreenApi
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.ringtone.RingtonePlaybackActions
import com.velbeno.ringtone.share.executor.RingtoneShareExecutor

class RingtoneFeedActions : LockScreenApi {
    override fun isLoggedIn(): Boolean {
        return AccountManager.instance.hasLogin()
    }

    override fun downloadRingtone(activity: FragmentActivity, feed: RingtoneFeed) {
        RingtoneShareExecutor(activity, feed).handleShareAction(R.string.download)
    }

    override fun applyRingtone(feed: RingtoneFeed?) {
        // A null feed makes this call a no-op, and removeRingtone behaves the same way.
        feed?.let {
            RingtonePlaybackActions.applyFeed(it)
        }
    }


    override fun removeRingtone(feed: RingtoneFeed?) {
        feed?.let {
            RingtonePlaybackActions.removeFeed(it)
        }
    }
}
