/*
 * Handles the noticeCenter route by opening the notice fragment on the home activity. It reads no
 * parameters and always reports success.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.notice.NoticeFragment

class NoticeCenterRouter(
    context: HomeActivity
) : BaseRouter<HomeActivity>(NOTICE_CENTER, context) {
    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        NoticeFragment().show(context)
        return true
    }

    private companion object {
        private const val NOTICE_CENTER = "noticeCenter"
    }
}
