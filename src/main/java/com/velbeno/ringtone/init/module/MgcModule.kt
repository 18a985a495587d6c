/*
 * Starts the Leto game library in a background task and installs a coin-minting handler that
 * forwards each mint request to PromotionApi. The handler reports success or failure back through
 * the request's notifyMintageResult. The background task sets a shared volatile flag once setup
 * ends. A login-state listener, registered on the calling thread, logs the user out of the game
 * account whenever the app logs out.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.vallavan.lib.leto.Leto
import com.vallavan.lib.leto.MgcAccountManager
import com.vallavan.lib.leto.mgc.thirdparty.IMintage
import com.vallavan.lib.leto.mgc.thirdparty.MintageRequest
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult
import com.pelnefen.game.base.bean.LoginResultBean
import com.pelnefen.game.base.listener.SyncUserInfoListener
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.GsonHolder
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.utility.SystemUtil
import io.reactivex.functions.Consumer

class MgcModule : com.kwai.app.lifecycle.ApplicationModule(), AccountManager.StateListener {

    companion object {
        /**
         * Volatile because the background setup task writes it while other threads may read it.
         */
        @Volatile
        var isInitialized = false
            set(initialized) {
                field = initialized
            }

        /**
         * Thin delegate to ApplicationModule.runAsync, used for the Leto setup below.
         */
        fun runInBackground(runnable: Runnable) {
            com.kwai.app.lifecycle.ApplicationModule.runAsync(runnable)
        }
    }

    /**
     * A successful game-account logout is ignored; a failure is logged with its message, or
     * "Unknown" when none is given.
     */
    class MgcLogoutListener : SyncUserInfoListener {
        override fun onSuccess(result: LoginResultBean?) {

        }

        override fun onFail(code: String?, message: String?) {
            BizLogProxy.logError("MGC_LOGOUT_FAIL", Exception(message ?: "Unknown"))
        }
    }

    override fun onApplicationCreate(application: Application?) {
        super.onApplicationCreate(application)
        if (!SystemUtil.isInMainProcess(application)) {
            return
        }
        // Listener registration below runs right away, without waiting for this task, so a logout
        // can arrive before Leto is initialized.
        runInBackground(Runnable {
            val start = System.currentTimeMillis()
            Leto.init(application)
            // The app id comes from the manifest meta-data key MGC_APPID; readMetaData yields ""
            // when it is absent.
            Leto.mAppId = readMetaData(application!!, "MGC_APPID")
            Leto.getInstance().thirdpartyMintage = object : IMintage {
                // request!! throws on a null request. A null requestId is replaced with an empty
                // string before it is logged and sent.
                override fun requestMintage(context: Context?, request: MintageRequest?) {
                    val coin = request!!.coin
                    if (request.requestId == null) {
                        request.requestId = ""
                    }
                    BizLogProxy.logEventWithParams("requestMGCCoinStart", Bundle().apply { putString("request", GsonHolder.GSON.toJson(request)) })
                    // retry(3) resubscribes after up to three failures, so at most four attempts
                    // run before MintageErrorConsumer gets the error.
                    val disposable = PromotionApi.apiService.requestCoin(
                            request.coin, request.gameId, request.requestType, request.requestId,
                            request.userId, request.guid, request.token
                    ).retry(3).subscribe(Consumer<ApiResponse<ActionResponse>> {
                        BizLogProxy.logEventWithParams("requestMGCCoinSuccess", Bundle().apply { putString("request", GsonHolder.GSON.toJson(request)) })
                        val result = MintageResult()
                        result.coin = coin
                        result.errCode = 0
                        // errCode 0 marks success and returns the requested coin amount to the
                        // game side. The toast follows the notification.
                        request.notifyMintageResult(result)
                        android.widget.Toast.makeText(application, "金币奖励已经到账，首页任务中心刷新即可查看金币", android.widget.Toast.LENGTH_SHORT).show()
                    }, MintageErrorConsumer(request, coin, null))
                    // The subscription is kept in RxDisposables rather than held here.
                    RxDisposables.add(disposable)
                }

                override fun equals(other: Any?): Boolean {
                    return super.equals(other)
                }
            }
            isInitialized = true
            val delay = System.currentTimeMillis() - start
            Log.i("init_end", Leto.mAppId + " 时长：" + delay)
        })
        AccountManager.instance.stateListeners.register(this, this)
    }

    /**
     * Returns the meta-data value as a string, or "" when the key has no value or the package
     * lookup fails.
     */
    private fun readMetaData(context: Context, key: String): String {
        var res: String? = null
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            res = bundle.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return res ?: ""
    }

    /**
     * Only logout triggers an action; a login event does nothing here.
     */
    override fun onLoginStateChanged(login: Boolean) {
        if (!login) {
            MgcAccountManager.exitAccount(com.velbeno.ringtone.Application.getAppContext(), MgcLogoutListener())
        }
    }


    /**
     * Runs the base ErrorConsumer handling first, with a null context, then logs the failure and
     * reports errCode 1 with the original coin amount.
     */
    class MintageErrorConsumer(private val request: MintageRequest, private val coin: Int, context: Context?) : ErrorConsumer(context) {
        override fun accept(throwable: Throwable) {
            super.accept(throwable)
            BizLogProxy.logEventWithParams("requestMGCCoinFail", Bundle().apply { putString("request", GsonHolder.GSON.toJson(request)) })
            val result = MintageResult()
            result.coin = coin
            result.errCode = 1
            request.notifyMintageResult(result)
        }
    }
}
