/*
 * Provides the login module registered under a route path, so other modules can open the login
 * screen. openLoginFragment uses the given activity, or else the top activity on the app's
 * activity stack, shows a new LoginFragment there and runs the caller's callback once that
 * fragment is dismissed.
 */
package com.velbeno.ringtone.router

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.arouter.ILoginModule
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.LoginFragment

@Route(path = "/user/login/inject")
class LoginAppEntry : ILoginModule {

    /**
     * onDismiss runs the callback on every dismissal without checking how the fragment closed.
     */
    private class LoginDismissListener(private val callback: Runnable?, private val activity: FragmentActivity) : FrameFragment.DismissListener {
        override fun onDismiss(fragment: FrameFragment) {
            callback?.run()
        }
    }

    override fun openLoginFragment(activity: FragmentActivity?, callback: Runnable?) {
        val targetActivity = activity ?: Application.getAppContext().activityStackMonitor.getTopActivity()
        // With no activity given and an empty stack, nothing is shown and the callback never runs.
        if (targetActivity != null) {
            val loginFragment = LoginFragment()
            val listener = LoginDismissListener(callback, targetActivity)
            loginFragment.addDismissListener(listener)
            loginFragment.showInActivity(targetActivity)
        }
    }

    override fun init(context: Context?) {

    }
}
