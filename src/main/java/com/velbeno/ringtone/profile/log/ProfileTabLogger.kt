/*
 * Holds the currently selected profile tab in process-wide state, defaulting to `"post"`, and
 * writes it into logging Bundles. `setTab` must run before `buildArguments` or
 * `attachTabArguments` for them to carry the new tab. `buildArguments` also records whether the
 * profile belongs to the signed-in account, plus its user id and sanitized nickname.
 */
package com.velbeno.ringtone.profile.log

import android.os.Bundle
import android.support.v4.app.Fragment
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile

object ProfileTabLogger {

    private var tab = "post"

    fun setTab(tab: String) {
        this.tab = tab
    }

    fun buildArguments(profile: UserProfile?): Bundle {
        val bundle = Bundle()
        bundle.putString("tab", tab)
        // A null profile compares a null user id against the account's `userId`.
        bundle.putString("isMySelf", if (profile?.userId == AccountManager.getInstance().userId) "1" else "0")
        if (profile != null) {
            bundle.putString("userId", profile.userId)
            // 对 nickName 做个安全处理
            val nickName = profile.safeNickName()
            // The nickname from `safeNickName` is passed through `Utf8Sanitizer` before it is put
            // in the log bundle.
            bundle.putString("nickName", Utf8Sanitizer.toSafeUtf8(nickName))
        }
        return bundle
    }

    fun attachTabArguments(fragment: Fragment?) {
        if (fragment != null) {
            // The tab is written only into existing arguments; if the fragment has none, it is not
            // recorded. The page log itself receives a new empty `Bundle`.
            fragment.arguments?.putString("tab", tab)
            BizLogProxy.logFragmentPage(fragment, Bundle())
        }
    }
}
