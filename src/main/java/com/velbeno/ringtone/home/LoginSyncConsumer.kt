/*
 * When the received AccountManager reports a login, refreshes the token on the constructor's
 * manager, then emits its userInfo, ignoring results and printing errors.
 */
package com.velbeno.ringtone.home

import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.rx.constantMapper
import com.velbeno.ringtone.rx.emptyConsumer
import com.velbeno.ringtone.rx.printStackTraceConsumer
import io.reactivex.functions.Consumer

class LoginSyncConsumer(private val manager: AccountManager) : Consumer<AccountManager> {
    override fun accept(t: AccountManager?) {
        // manager.userInfo is read when this chain is built, before the refresh runs.
        if (t?.hasLogin() == true)
            manager.refreshToken()
                    .concatMap(constantMapper(manager.userInfo))
                    .subscribe(emptyConsumer(), printStackTraceConsumer())
    }
}
