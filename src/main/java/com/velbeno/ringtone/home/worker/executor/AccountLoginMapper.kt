/*
 * An RxJava function that maps an AccountManager to a one-item Observable holding its hasLogin()
 * result, read at apply time.
 */
package com.velbeno.ringtone.home.worker.executor

import com.velbeno.ringtone.account.AccountManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object AccountLoginMapper : Function<AccountManager, Observable<Boolean>> {
  override fun apply(accountManager: AccountManager): Observable<Boolean> {
    return Observable.just(accountManager.hasLogin())
  }
}
