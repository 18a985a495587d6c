/*
 * Runs the verification-code step of the phone login: it shows the step2Container only while
 * pageFlow is INPUT_VERIFY_CODE and drives the resend button from a millisecond countdown. A full
 * code is written into the view model, the keyboard is closed, and the login is submitted only
 * after the input method reports back. A failed login clears the code. A successful one dismisses
 * the login fragment and, for new users, opens the profile input page.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.withProgressDialog
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.controlviews.LoginViewModel.PageFlow
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.profile.UserInfoSimpleInputFragment
import com.velbeno.ringtone.widget.VerificationInputCodeView
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class VerifyCodeView(private val pageRoot: View) : BaseControlView<LoginViewModel, View>() {


    /**
     * The root is step2Container, so the visibility changes below hide only this step;
     * nextStepView is looked up from the whole page instead.
     */
    override fun createRootView(): View {
        return pageRoot.findViewById(R.id.step2Container)
    }

    val verifyCodeInputView = findView<VerificationInputCodeView>(R.id.verifyCodeInputView)
    val nextStepView = pageRoot.findViewById<TextView>(R.id.nextStepView)

    override fun bindViewModel(vm: LoginViewModel) {
        viewModel?.let {
            it.pageFlow.observe(lifecycleOwner, object : Observer<PageFlow> {
                override fun onChanged(t: PageFlow?) {
                    if (t!! == PageFlow.INPUT_VERIFY_CODE) {
                        rootView.visibility = View.VISIBLE
                        // The click listener is bound each time this step appears;
                        // setOnClickListener replaces the old listener, so repeated entries do not
                        // stack handlers.
                        bindNextStepClick()
                        // Focus and the keyboard go to the first child of the code input view, and
                        // the keyboard is closed again when the flow leaves this step.
                        verifyCodeInputView.getChildAt(0).requestFocus()
                        fragmentActivity?.also { act ->
                            ActivityLauncher.openKeyboard(act, verifyCodeInputView.getChildAt(0), null)
                        }
                    } else {
                        rootView.visibility = View.GONE
                        fragmentActivity?.also { act ->
                            ActivityLauncher.closeKeyboard(act, verifyCodeInputView.getChildAt(0), null)
                        }
                    }
                }
            })

            viewModel?.countDownSeconds?.observe(lifecycleOwner, object : Observer<Long> {
                override fun onChanged(t: Long?) {
                    var pageFlow = viewModel?.pageFlow?.value
                    // Countdown ticks are ignored outside this step, so the resend button text is
                    // not changed while another step is showing.
                    if (pageFlow != PageFlow.INPUT_VERIFY_CODE) {
                        return
                    }
                    // Milliseconds are rounded to whole seconds, for example 1499 gives 1 and 499
                    // gives 0. The button is enabled, and relabelled as resend, only when the
                    // rounded value is 0.
                    val round = Math.round(t!! / 1000.0f)
                    nextStepView.text = fragmentActivity?.getString(R.string.login_resend_wait, round.toString())
                    nextStepView.isEnabled = round == 0
                    if (nextStepView.isEnabled) {
                        nextStepView.text = fragmentActivity?.getString(R.string.login_resend)
                    }
                }
            })
        }
        verifyCodeInputView.setOnKeyEvent(object : VerificationInputCodeView.CodeListener {
            override fun onInput(content: String) {
            }

            override fun onComplete(codeData: List<String>) {
                viewModel?.let {
                    // The entered digits are joined without separators, for example ["1","2","3"]
                    // becomes "123".
                    it.verifyCode.value = codeData.joinToString("")
                }
                // 执行注册流程
                fragmentActivity?.also { act ->
                    ActivityLauncher.closeKeyboard(
                        act,
                        verifyCodeInputView.findFocus(),
                        object : ResultReceiver(Handler(Looper.getMainLooper())) {
                            // Submitting waits for this ResultReceiver, which runs on the main
                            // looper once the keyboard-close request reports its result.
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                super.onReceiveResult(resultCode, resultData)
                                submitVerifyCode()
                            }
                        })
                }
            }
        })
    }

    /**
     * loginWithPhone is expected to read the verifyCode value written in onComplete.
     */
    private fun submitVerifyCode() {
        viewModel?.let { vm ->
            vm.loginWithPhone()
                .withProgressDialog(fragmentActivity, R.string.login_loading)
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        viewModel?.verifyCode?.value = ""
                        // The range 0..4 is inclusive, so onDelete is called five times to clear
                        // the entered digits after an error, and verifyCode is reset to an empty
                        // string.
                        for (i in 0..4) {
                            verifyCodeInputView.onDelete()
                        }
                    }
                })
                .subscribe(
                    object : Consumer<UserProfileResponse> {
                        override fun accept(t: UserProfileResponse?) {
                            ToastUtils.show(R.string.login_success)
                            (lifecycleOwner as FrameFragment).dismiss()
                            if (AccountManager.instance().isNewUser) {
                                fragmentActivity?.also { act ->
                                    UserInfoSimpleInputFragment().show(act)
                                }
                            }
                        }
                    }, ErrorConsumer(fragmentActivity)
                )
        }
    }

    private fun bindNextStepClick() {
        nextStepView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button is disabled as soon as it is tapped and is enabled again only when
                // the countdown observer sees a rounded value of 0. If sendVerifyCode returns
                // null, nothing is subscribed.
                nextStepView.isEnabled = false
                viewModel?.let { vm ->
                    vm.sendVerifyCode()?.also {
                        it.subscribe(Functions.emptyConsumer<Any>(), ErrorConsumer(fragmentActivity))
                    }
                }
            }
        })
    }
}
