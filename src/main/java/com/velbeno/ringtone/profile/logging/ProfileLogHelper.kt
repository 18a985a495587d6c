/*
 * Gathers logging parameters for profile pages around one shared, mutable tab value, and logs
 * fragment page entry after writing that tab into the fragment's arguments.
 */
package com.velbeno.ringtone.profile.logging

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.normalizeUtf8
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile

object ProfileLogHelper {
    @JvmStatic
    var tab = "post"

    @JvmStatic
    fun buildParams(profile: UserProfile?): Bundle {
        val bundle = Bundle()
        bundle.putString("tab", tab)
        // A null profile gives "1" only when the account's user id is also null.
        bundle.putString("isMySelf", if (profile?.userId == AccountManager.instance.userId) "1" else "0")
        profile?.let {
            bundle.putString("userId", it.userId )
            val nickName = it.safeNickName()
            bundle.putString("nickName", normalizeUtf8(nickName))
        }

        return bundle
    }

    @JvmStatic
    fun enterFragment(fragment: Fragment?) {
        fragment?.let {
            it.arguments?.putString("tab", tab)
            // The tab goes only into arguments that already exist, and the page is logged with an
            // empty bundle, not with buildParams.
            BizLogProxy.logFragmentPage(fragment, Bundle())
        }
    }

}
