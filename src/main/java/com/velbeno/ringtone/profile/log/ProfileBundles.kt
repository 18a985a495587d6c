/*
 * Builds profile screen argument bundles and tags fragments with the current tab; both methods
 * read the shared mutable tab, so assigning it changes every later call.
 */
package com.velbeno.ringtone.profile.log

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile

object ProfileBundles {

    @JvmStatic
    var tab = "post"

    @JvmStatic
    fun createBundle(profile: UserProfile?) : Bundle {
        val args = Bundle()
        args.putString("tab", tab)
        // With a null profile the flag is "1" only when the current account's id is also null.
        args.putString("isMySelf", if (profile?.userId == AccountManager.currentAccount().userId) "1" else "0")
        if (profile != null) {
            args.putString("userId", profile.userId)
            args.putString("nickName", profile.safeNickName())
        }
        return args
    }


    @JvmStatic
    fun addTabArguments(fragment: Fragment?) {
        if (fragment == null) return
        fragment.arguments?.let {
            it.putString("tab", tab)
        }
        BizLog.logFragmentEvent(fragment, Bundle())
    }
}
