/*
 * Acts as an RxJava Consumer that copies a loaded AccountManager's session fields into the shared
 * instance, then reports the restored user id to Bugly.
 */
package com.velbeno.ringtone.account

import com.velbeno.bugly.Bugly
import io.reactivex.functions.Consumer

/** Copies the session loaded from local storage into the shared instance. */
object SessionRestorer : Consumer<Any> {

    override fun accept(`object`: Any) {
        // Any other argument type throws ClassCastException here.
        val manager = `object` as AccountManager
        // Throws NullPointerException if the shared instance has not been set before accept runs.
        AccountManager.sAccountManager!!.isNewUser = manager.isNewUser
        AccountManager.sAccountManager!!.userId = manager.userId
        AccountManager.sAccountManager!!.passToken = manager.passToken
        AccountManager.sAccountManager!!.userResponse = manager.userResponse
        // Reads the id after the copy, so Bugly receives the restored value.
        Bugly.setUserId(AccountManager.sAccountManager!!.userId)
    }
}
