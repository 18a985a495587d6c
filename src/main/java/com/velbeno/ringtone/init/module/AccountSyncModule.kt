/*
 * On main-process startup, this loads the saved account from local storage and checks whether it
 * is logged in. It then chains a token refresh and a user-info fetch behind that check, running
 * everything as one fire-and-forget subscription whose results and errors are both discarded.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.kwai.common.rx.utils.GlobalDisposables
import com.kwai.common.rx.utils.RxChainUtils
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.utility.SystemUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions

class AccountSyncModule : InitModule() {
    override fun onCreate(application: Application) {
        if (!SystemUtil.isInMainProcess(application)) return

        val accountManager = AccountManager.instance

        // Emits, for each local sync, whether the synced account manager reports hasLogin.
        val syncObservable: Observable<Boolean> =
            accountManager.syncFromLocal().map(LoginCheckFunction)

        // Refresh the token only when logged in, then load the user info.
        val accountDisposable: Disposable =
            RxChainUtils.then(
                RxChainUtils.thenIfTrue(syncObservable, accountManager.refreshToken(), Exception()),
                accountManager.getUserInfo()
            ).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer<Throwable>())
        // The subscription is registered globally instead of being disposed here, so the chain
        // keeps running after onCreate returns.
        GlobalDisposables.add(accountDisposable)
    }

    private object LoginCheckFunction : Function<AccountManager, Boolean> {
        override fun apply(t: AccountManager) = isLoggedIn(t)

        private fun isLoggedIn(accountManager: AccountManager) = accountManager.hasLogin()
    }
}
