/*
 * Handles the mgc route by making sure the user is logged in, then syncing the account with the
 * game library and opening its game center. route only decides when to start. startLetoGame checks
 * that MgcModule is initialized, fetches the user profile, passes the user id to Leto and to
 * syncAccount, and opens the game center only after a successful sync. Every path of route returns
 * true, whatever the outcome.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.vallavan.lib.leto.Leto
import com.vallavan.lib.leto.MgcAccountManager
import com.pelnefen.game.base.bean.LoginResultBean
import com.pelnefen.game.base.listener.SyncUserInfoListener
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.init.module.MgcModule
import io.reactivex.functions.Consumer

class LetoRouter(context: HomeActivity) : BaseRouter<HomeActivity>(LETO, context) {
    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        val accountManager = AccountManager.getInstance()
        if (!accountManager.hasLogin()) {
            // The deferred action checks login again, so if it runs while still logged out the
            // game is not started.
            AccountManager.runWhenLoggedIn {
                if (accountManager.hasLogin()) {
                    startLetoGame()
                }
            }
        } else {
            startLetoGame()
        }
        return true
    }

    private fun startLetoGame() {
        // Starting before initialization is refused with a retry toast; the request is not queued.
        if (!MgcModule.isInitialized) {
            ToastUtils.show("初始化中，请稍后重试")
            return
        }
        ToastUtils.show("账号信息同步中")
        BizLogProxy.logEvent("PRMOTION_ENTER_LITEGAME")
        RxRequests.request(
            AccountManager.getInstance().getUserInfo(),
            Consumer<UserProfileResponse> { resp ->
                Leto.getInstance().setUserId(resp.userProfile.userId)
                // The second identifier argument is left empty, while the nickname and avatar come
                // from the fetched profile.
                MgcAccountManager.syncAccount(
                    context,
                    resp.userProfile.userId,
                    "",
                    resp.userProfile.safeNickName(),
                    resp.userProfile.headUrl(),
                    true,
                    object : SyncUserInfoListener {
                        override fun onSuccess(data: LoginResultBean) {
                            Leto.getInstance().startGameCenter(context)
                        }

                        // The failure toast shows the library's code and message on a second line.
                        override fun onFail(code: String, message: String) {
                            ToastUtils.show("账号信息同步失败\n$code:$message")
                        }
                    }
                )
            }
        )
    }

    companion object {
        const val LETO = "mgc"
    }
}
