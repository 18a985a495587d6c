/*
 * An ARouter provider for opening the login screen, with an optional host activity and callback.
 */
package com.velbeno.gifshow.arouter

import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

interface ILoginModule : IProvider {
    fun openLoginFragment(activity: FragmentActivity? = null, callback: Runnable? = null)
}
