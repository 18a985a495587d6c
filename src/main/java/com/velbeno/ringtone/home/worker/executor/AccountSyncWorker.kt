/*
 * Restores the account from local storage when the home activity is created and chains further
 * account work behind it in one stream, started with subscribeQuietly and not kept.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.kwai.common.rx.utils.delay
import com.kwai.common.rx.utils.delayOrError
import com.kwai.common.rx.utils.subscribeQuietly
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import io.reactivex.Observable

class AccountSyncWorker : HomeActivityCallbackAdapter() {

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        //同步登陆用户数据
        val manager = AccountManager.getInstance()
        // concatMap over a single just turns each synced result into its hasLogin flag, in order;
        // refreshToken() and getUserInfo() then go to the delayOrError and delay helpers, with a
        // plain Exception as delayOrError's error value.
        manager.syncFromLocal()
                .concatMap { Observable.just(it.hasLogin()) }
                .delayOrError(manager.refreshToken(), Exception())
                .delay(manager.getUserInfo())
                .subscribeQuietly()
    }
}
