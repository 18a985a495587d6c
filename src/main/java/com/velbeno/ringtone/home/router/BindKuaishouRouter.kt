/*
 * Handles the bind route by opening the user info edit screen and, half a second later, showing a
 * toast saying that withdrawal needs a bound account first.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import android.os.Handler
import com.kwai.app.toast.ToastUtils
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.profile.UserInfoEditFragment

class BindKuaishouRouter(context: HomeActivity) : BaseRouter<HomeActivity>(BIND_KUAISHOU, context) {
    /**
     * One shared instance is reused for every post because the runnable holds no state.
     */
    private class WithdrawToastAction private constructor() : Runnable {

        override fun run() {
            ToastUtils.show("需要先绑定快手账号才能提现")
        }

        companion object {
            val instance: WithdrawToastAction =
                WithdrawToastAction()
        }
    }

    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        UserInfoEditFragment().show(context)
        // The no-argument Handler posts to the calling thread's looper, so route must run on a
        // thread that has one, such as the main thread.
        Handler().postDelayed(WithdrawToastAction.instance, 500)
        return true
    }

    companion object {
        private const val BIND_KUAISHOU =
            "bindkuaishou"
    }
}
