/*
 * Wires the three SNS login buttons to server sign-in and hides them while the shared
 * LoginViewModel is on the verify-code step. Each click checks its client through KuaishouLogin,
 * WeChatLogin or QqLogin and waits for that result. 100 ms later it sends the code or token to
 * ApiManager.idApiService, resets AccountManager, fetches user info and moves pageFlow to
 * INPUT_VERIFY_CODE, which the observer installed in reload turns into hidden buttons. A
 * successful chain ends in handleLoginSuccess, which closes the host and, for a new user, opens
 * UserInfoInputFragment prefilled from the SNS profile.
 */
package com.velbeno.ringtone.account.controlviews

import android.app.Activity
import android.arch.lifecycle.Observer
import android.view.View
import com.kwai.app.common.utils.then
import com.kwai.app.common.utils.withLoading
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putIntArg
import com.kwai.kt.extensions.putLongArg
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.middleware.login.base.LoginCallback
import com.kwai.middleware.login.model.LoginInfo
import com.kwai.retrofit.response.ResponseMapper
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.activity.ResultCallback
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.account.login.KuaishouLogin
import com.velbeno.ringtone.account.login.QqLogin
import com.velbeno.ringtone.account.login.WeChatLogin
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.profile.UserInfoInputFragment
import com.velbeno.ringtone.util.DateUtils2

/**
 * createView returns the caller's rootView unchanged. model, lifecycleOwner, activity and
 * fragmentManager2 are read only inside reload and the callbacks it installs.
 */
@Suppress("PrivatePropertyName")
internal class LoginButtonsControl(
    private val rootView: View
) : ViewPresenter<LoginViewModel, View>() {

    /**
     * Resolved once when the control is constructed; these three views are the only ones reload
     * shows, hides or listens on.
     */
    private val kuaiShouLoginView: View = findView(R.id.kuaiShouLoginActionView)

    private val weixinLoginView: View = findView(R.id.wexinLoginActionView)

    private val qqLoginView: View = findView(R.id.qqLoginActionView)

    override fun createView(): View = rootView

    override fun reload() {
        // model must be set before reload and pageFlow must never hold null, since both are
        // force-unwrapped. INVISIBLE keeps each button's layout space, so hiding them on the
        // verify-code step does not reflow the screen; any other page value shows all three.
        model!!.pageFlow.observe(lifecycleOwner, Observer<LoginViewModel.PageFlow> { pageFlow ->
            if (pageFlow!! == LoginViewModel.PageFlow.INPUT_VERIFY_CODE) {
                kuaiShouLoginView.visibility = View.INVISIBLE
                weixinLoginView.visibility = View.INVISIBLE
                qqLoginView.visibility = View.INVISIBLE
            } else {
                kuaiShouLoginView.visibility = View.VISIBLE
                weixinLoginView.visibility = View.VISIBLE
                qqLoginView.visibility = View.VISIBLE
            }
        })
        // The KuaishouLogin flow starts only when isLoggedIn() reports true; otherwise a short
        // toast is shown and nothing else happens.
        kuaiShouLoginView.setOnClickListener {
            BizLog.instance.logEvent("CLICK_KWAI")

            val context = it.context
            val kuaishouLogin = KuaishouLogin(context)
            if (kuaishouLogin.isLoggedIn()) {
                KuaishouLogin.login(activity!!, object : LoginCallback<LoginInfo> {
                    override fun onFailure(throwable: Throwable?) {
                    }

                    override fun onSuccess(info: LoginInfo?) {
                        // After the 100 ms delay the request runs only if fragmentManager2 is
                        // still non-null and a model is attached; otherwise the SNS result is
                        // dropped without any feedback.
                        weixinLoginView.postDelayed({
                            if (fragmentManager2 != null) {
                                // Order matters: the login response goes through ResponseMapper,
                                // reset stores it in AccountManager, the getUserInfo() stream is
                                // appended with then, and only after that does pageFlow switch to
                                // INPUT_VERIFY_CODE. withLoading ties R.string.login_loading to
                                // the whole chain, and an error at any step goes to
                                // ErrorToastConsumer instead of handleLoginSuccess.
                                model?.let { viewModel ->
                                    ApiManager.idApiService.loginWithSnsCode("ringtone.api", "ringtone_kuaishou",
                                            kuaishouLogin.authorizationCode.toString())
                                            .map(ResponseMapper())
                                            .concatMap { response -> AccountManager.instance.reset(response) }
                                            .then(AccountManager.instance.getUserInfo())
                                            .doOnNext { viewModel.pageFlow.value = LoginViewModel.PageFlow.INPUT_VERIFY_CODE }
                                            ?.withLoading(activity, R.string.login_loading)
                                            ?.subscribe({ handleLoginSuccess() }, ErrorToastConsumer(activity))
                                }
                            }
                        }, 100)
                    }
                })
            } else {
                Toaster.showShort("未检测到快手")
            }
        }

        weixinLoginView.setOnClickListener {
            BizLog.instance.logEvent("LOGIN_WX")

            val context = it.context
            val weChatLogin = WeChatLogin(context)
            // Proceeds only when isWeChatInstalled is true and the login result comes back as
            // RESULT_OK; any other result code is ignored. The delayed request is the same chain
            // as above, with WeChatLogin's authorization code and the ringtone_wechat type.
            if (weChatLogin.isWeChatInstalled) {
                WeChatLogin.startLogin(it.context, ResultCallback { _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        weixinLoginView.postDelayed({
                            if (fragmentManager2 != null) {
                                model?.let { viewModel ->
                                    ApiManager.idApiService.loginWithSnsCode("ringtone.api", "ringtone_wechat",
                                            weChatLogin.authorizationCode.toString())
                                            .map(ResponseMapper())
                                            .concatMap { response -> AccountManager.instance.reset(response) }
                                            .then(AccountManager.instance.getUserInfo())
                                            .doOnNext { viewModel.pageFlow.value = LoginViewModel.PageFlow.INPUT_VERIFY_CODE }
                                            ?.withLoading(activity, R.string.login_loading)
                                            ?.subscribe({ handleLoginSuccess() }, ErrorToastConsumer(activity))
                                }
                            }
                        }, 100)
                    }
                })
            } else {
                Toaster.showShort("未检测到微信")
            }
        }

        qqLoginView.setOnClickListener {
            BizLog.instance.logEvent("LOGIN_QQ")

            val context = it.context
            val qqLogin = QqLogin(context)
            // Unlike the other two branches, this one sends qqLogin.accessToken through
            // loginWithSnsAccessToken rather than an authorization code; the rest of the chain is
            // identical.
            if (qqLogin.isQqInstalled()) {
                QqLogin.startLogin(it.context, ResultCallback { _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        qqLoginView.postDelayed({
                            if (fragmentManager2 != null) {
                                model?.let { viewModel ->
                                    ApiManager.idApiService.loginWithSnsAccessToken("ringtone.api", "ringtone_qq",
                                            qqLogin.accessToken.toString())
                                            .map(ResponseMapper())
                                            .concatMap { response -> AccountManager.instance.reset(response) }
                                            .then(AccountManager.instance.getUserInfo())
                                            .doOnNext { viewModel.pageFlow.value = LoginViewModel.PageFlow.INPUT_VERIFY_CODE }
                                            ?.withLoading(activity, R.string.login_loading)
                                            ?.subscribe({ handleLoginSuccess() }, ErrorToastConsumer(activity))
                                }
                            }
                        }, 100)
                    }
                })
            } else {
                Toaster.showShort("未检测到QQ")
            }
        }
    }

    /**
     * Runs once per successful login chain. The cast chain requires lifecycleOwner to be a
     * LoginDialog or a FrameFragment; anything else throws ClassCastException before the new-user
     * form can open.
     */
    private fun handleLoginSuccess() {
        Toaster.showShort(R.string.login_success)
        (lifecycleOwner as? LoginDialog)?.dismiss() ?: (lifecycleOwner as FrameFragment).dismiss()
        // The profile form opens only for a new user while an activity is still attached;
        // returning users see just the toast and the closed host.
        if (activity != null && AccountManager.instance.isNewUser) {
            // 保存一份初始化用户信息
            val newUserName = AccountManager.instance.snsProfile["name"]?.toString()
            val newUserGender = AccountManager.instance.snsProfile["gender"]?.toString()
            val newUserBirthDay = AccountManager.instance.snsProfile["birthday"]?.toString()
            val newUserAvatar = AccountManager.instance.snsProfile["icon"]?.toString()
            // Only the exact string MALE maps to 1; any other text or a missing gender maps to 2.
            val newUserGenderIndex = if ("MALE" == newUserGender) 1 else 2
            // A missing birthday fails at !! and a non-numeric one fails in toLong; both fall back
            // to DateUtils2.DEFAULT_TIME. So "12345" becomes 12345L, while "1990-01-01" becomes
            // DEFAULT_TIME.
            val newUserBirthDayValue = try {
                newUserBirthDay!!.toLong()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                DateUtils2.DEFAULT_TIME
            }
            // A missing name or avatar reaches the form as an empty string.
            UserInfoInputFragment()
                    .putSerializableArg("newUserName", newUserName ?: "")
                    .putIntArg("newUserGender", newUserGenderIndex)
                    .putLongArg("newUserBirthDay", newUserBirthDayValue)
                    .putSerializableArg("newUserAvatar", newUserAvatar ?: "")
                    .show(activity!!)
        }
    }
}
