/*
 * Keeps one IM connection in step with login state. init builds an options object from the
 * channel, app name and diagnosis and tmp directories and hands it with the context to n.a(). It
 * then connects at once if a user is already logged in, and registers a listener that connects on
 * login and disconnects on logout. Every connect reuses connectionListener, whose callbacks all
 * feed handleConnectionEvent. init must run first, since appContext is lateinit.
 */
package com.velbeno.ringtone

import android.app.Application
import com.velbeno.ringtone.storage.KwaiDir
import com.kwai.imsdk.b_2
import com.kwai.imsdk.m
import com.kwai.imsdk.n
import com.kwai.imsdk.v
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.util.ChannelUtils
import com.velbeno.utility.Log
import com.velbeno.utility.SystemUtil

object ImManager {
    /**
     * Set only by init; any connect before that throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Application

    /**
     * Grows only on retry and is cleared only by disconnectFromServer, so after 10 retries later
     * callbacks do nothing until logout.
     */
    private var reconnectCount = 0

    private val connectionListener by lazy {
        object : v {

            override fun a(event: Int) {
                handleConnectionEvent(event, null)
            }

            override fun a(callback: b_2) {
                // Mapped to event 2 so this callback can take the retry branch.
                handleConnectionEvent(2, callback)
            }

        }
    }

    fun init(context: Application) {
        appContext = context

        val kwaiOptions = m.a()
                .a(0, 1, 3)
                .b(ChannelUtils.getChannel(appContext))
                .a(context.resources.getString(R.string.rt_app_name))
                .a(false)
                .c(KwaiDir.getDiagnosisDir().absolutePath + "/kwaiimsdk")
                .d(KwaiDir.getTmpDir().absolutePath + "/kwaiimsdk/img")
                .a(0)
                .b(1)
                .a()
        n.a().a(appContext, kwaiOptions)

        if (AccountManager.getInstance().hasLogin()) {
            connectToServer()
        }
        AccountManager.getInstance().stateListeners.a(this@ImManager, object : AccountManager.LoginStateListener {
            override fun onLoginStateChanged(isLogin: Boolean) {
                if (isLogin) {
                    connectToServer()
                } else {
                    disconnectFromServer()
                }
            }
        })
    }

    private fun connectToServer() {
        // In any other process this returns without connecting.
        if (!SystemUtil.isInMainProcess(appContext)) {
            return
        }
        n.a().a(AccountManager.getInstance().userId, AccountManager.getInstance().sidSt, "ringtone.api", AccountManager.getInstance().ssecurity, connectionListener)
    }

    private fun disconnectFromServer() {
        reconnectCount = 0
        n.a().b()
    }

    // Event 2 with a callback: ask for login when logged out, otherwise retry up to 10 times.
    private fun handleConnectionEvent(event: Int, callback: b_2?) {
        if (event == 2 && callback != null) {
            when {
                !AccountManager.getInstance().hasLogin() -> {
                    AccountManager.runWhenLoggedIn()
                }
                reconnectCount < 10 -> {
                    Log.d("MessageManager", "reconnectCount:" + reconnectCount)
                    reconnectCount++
                    connectToServer()
                }
            }
        }

    }
}
