/*
 * Drives the third-party login buttons on the login page: it hides or shows them from the view
 * model's pageFlow, and turns a tap into a platform login followed by a server login. Each button
 * logs an event and checks that its platform is available. It then starts that platform's login
 * flow; on success it posts a 100 ms delayed task that passes the platform's authorization code or
 * access token to the view model. The view model's request runs behind a progress dialog. A
 * successful result goes to finishLogin, which closes the login fragment and, for new users, opens
 * the profile input page filled from the social profile.
 */
package com.velbeno.ringtone.account.controlviews

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.login.base.LoginCallback
import com.kwai.middleware.login.model.LoginInfo
import com.lsjwzh.app.fragment.FrameFragment
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.app.activity.ResultCallback
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.withProgressDialog
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.controlviews.LoginViewModel.PageFlow
import com.velbeno.ringtone.account.login.KwaiLogin
import com.velbeno.ringtone.account.login.QqLogin as QQLogin
import com.velbeno.ringtone.account.login.WeChatLogin as WechatLogin
import com.velbeno.ringtone.profile.UserInfoSimpleInputFragment
import com.velbeno.ringtone.util.ProfileDefaults
import io.reactivex.functions.Consumer

/**
 *  快手及第三方平台登录
 */
class ThirdPartyLoginView(private val pageRoot: View) : BaseControlView<LoginViewModel, View>() {


    /**
     * The control view works on the whole page view it was built with, not a sub-container inside
     * it.
     */
    override fun createRootView(): View {
        return pageRoot
    }

    val kuaiShouLoginView: View = findView(R.id.kuaiShouLoginActionView)

    val weixinLoginView: View = findView(R.id.wexinLoginActionView)

    val qqLoginView: View = findView(R.id.qqLoginActionView)

    /**
     * Reads the viewModel property rather than the vm argument, and the !! makes binding fail if
     * that property is still null.
     */
    override fun bindViewModel(vm: LoginViewModel) {
        viewModel!!.pageFlow.observe(lifecycleOwner, object : Observer<PageFlow> {
            override fun onChanged(t: PageFlow?) {
                // INVISIBLE hides the three buttons but keeps their layout space while the code is
                // being entered; every other PageFlow shows them again, and a null value throws at
                // t!!.
                if (t!! == PageFlow.INPUT_VERIFY_CODE) {
                    kuaiShouLoginView.visibility = View.INVISIBLE
                    weixinLoginView.visibility = View.INVISIBLE
                    qqLoginView.visibility = View.INVISIBLE
                } else {
                    kuaiShouLoginView.visibility = View.VISIBLE
                    weixinLoginView.visibility = View.VISIBLE
                    qqLoginView.visibility = View.VISIBLE
                }
            }
        })
        kuaiShouLoginView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event is logged before the availability check, so a tap is counted even when
                // the toast below is the only outcome.
                BizLogProxy.logEvent("CLICK_KWAI")
                val kwaiLogin = KwaiLogin(v!!.context)
                // The Kwai login starts only when isLoggedIn() returns true; otherwise the user
                // just gets the toast at the else branch.
                if (kwaiLogin.isLoggedIn()) {
                    KwaiLogin.login(fragmentActivity!!, object : LoginCallback<LoginInfo> {
                        override fun onSuccess(loginInfo: LoginInfo?) {
                            // The server login is posted with a 100 ms delay on the view's message
                            // queue, so it runs on the main thread after the login callback has
                            // returned.
                            weixinLoginView.postDelayed(object : Runnable {
                                override fun run() {
                                    // If fragmentManager has become null by the time the delayed
                                    // task runs, no request is sent and no dialog is shown.
                                    if (fragmentManager == null) {
                                        return
                                    }
                                    viewModel?.run {
                                        // toString() on a nullable value gives the text "null"
                                        // rather than throwing, so a missing code is still sent.
                                        // Success goes to finishLogin and errors go to
                                        // ErrorConsumer with the same activity.
                                        loginWithKuaishou(kwaiLogin.authorizationCode.toString())
                                            ?.withProgressDialog(fragmentActivity, R.string.login_loading)
                                            ?.subscribe(
                                                Consumer { finishLogin() },
                                                ErrorConsumer(fragmentActivity)
                                            )
                                    }
                                }

                            }, 100)
                        }

                        override fun onFailure(throwable: Throwable?) {
                        }
                    })
                } else {
                    ToastUtils.show("未检测到快手")
                }
            }
        })
        weixinLoginView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("LOGIN_WX")
                val wechatLogin = WechatLogin(v!!.context)
                if (wechatLogin.isWeChatInstalled) {
                    // The WeChat flow reports back through onActivityResult; only RESULT_OK
                    // continues, and a cancel or any other result code does nothing.
                    WechatLogin.startLogin(v!!.context, object : ResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                weixinLoginView.postDelayed(object : Runnable {
                                    override fun run() {
                                        if (fragmentManager == null) {
                                            return
                                        }
                                        viewModel?.run {
                                            loginWithWechat(wechatLogin.authorizationCode.toString())
                                                ?.withProgressDialog(fragmentActivity, R.string.login_loading)
                                                ?.subscribe(
                                                    Consumer { finishLogin() },
                                                    ErrorConsumer(fragmentActivity)
                                                )
                                        }
                                    }
                                }, 100)
                            }
                        }
                    })
                } else {
                    ToastUtils.show("未检测到微信")
                }
            }
        })
        qqLoginView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BizLogProxy.logEvent("LOGIN_QQ")
                val qqLogin = QQLogin(v!!.context)
                if (qqLogin.isQqInstalled()) {
                    // The QQ path follows the WeChat pattern, but it sends qqLogin.accessToken
                    // instead of an authorization code.
                    QQLogin.startLogin(v!!.context, object : ResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                qqLoginView.postDelayed(object : Runnable {
                                    override fun run() {
                                        if (fragmentManager == null) {
                                            return
                                        }
                                        viewModel?.run {
                                            loginWithQq(qqLogin.accessToken.toString())
                                                ?.withProgressDialog(fragmentActivity, R.string.login_loading)
                                                ?.subscribe(
                                                    Consumer { finishLogin() },
                                                    ErrorConsumer(fragmentActivity)
                                                )
                                        }
                                    }
                                }, 100)
                            }
                        }
                    })
                } else {
                    ToastUtils.show("未检测到QQ")
                }
            }
        })
    }

    /**
     * Shared success handler for all three platforms. It shows the toast and finishes the login
     * fragment first, then uses the activity, not the fragment, to show the profile page.
     */
    private fun finishLogin() {
        ToastUtils.show(R.string.login_success)
        (lifecycleOwner as FrameFragment).finish()
        fragmentActivity?.run {
            // Only new users get the profile input page; existing users just see the login
            // fragment close.
            if (AccountManager.instance().isNewUser) {
                val mUserName: String? =
                    AccountManager.instance().snsProfile["name"]?.toString()
                val mUserGender: String? =
                    AccountManager.instance().snsProfile["gender"]?.toString()
                val mUserBirthDay = AccountManager.instance().snsProfile["birthday"]?.toString()
                val mUserAvatar: String? =
                    AccountManager.instance().snsProfile["icon"]?.toString()
                // The default birthday is kept when the profile has no birthday (the !! throws a
                // NullPointerException) or when the value is not a number. Both are caught here,
                // so "abc" or a missing value both give DEFAULT_BIRTHDAY.
                var mUserBirthDayTime:Long = ProfileDefaults.DEFAULT_BIRTHDAY
                try {
                    mUserBirthDayTime = mUserBirthDay!!.toLong()
                } catch (e: Throwable) {
                    e.printStackTrace()

                }
                UserInfoSimpleInputFragment()
                    .withArgument("newUserName", mUserName ?: "")
                    .withArgument("newUserGender", if ("MALE" == mUserGender) 1 else 2)
                    .withArgument("newUserBirthDay", mUserBirthDayTime)
                    .withArgument("newUserAvatar", mUserAvatar ?: "")
                    .show(this)
            }
        }

    }
}
