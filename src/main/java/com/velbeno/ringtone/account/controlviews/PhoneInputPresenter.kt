/*
 * Drives the phone-number step of the login page. The step's container is visible only while the
 * view model's page flow is INPUT_PHONE_NUM, and the input is linked to the view model's phone
 * number through the imported listener extension. onBindComplete sets up the flow observer and the
 * text listeners, then calls onStart. onStart sets up the next-step button and runs again each
 * time the flow returns to this step.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.listener as bindText
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.app.common.hideSoftInput
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.controlviews.LoginViewModel.PageFlow.INPUT_PHONE_NUM

class PhoneInputPresenter(private val pageRoot: View) : BaseControlView<LoginViewModel, View>() {
    private val phoneNumberInput = findView<TextInputEditText>(R.id.phoneNumberInputView)
    private val nextStepView = pageRoot.findViewById<TextView>(R.id.nextStepView)

    override fun createView(): View = pageRoot.findViewById(R.id.step1Container)

    override fun onBindComplete() {
        viewModel!!.pageFlow.observe(lifecycleOwner, Observer { flow ->
            when (flow!!) {
                INPUT_PHONE_NUM -> {
                    rootView.visibility = View.VISIBLE
                    // Re-running onStart resets the button text, enabled state and click handler
                    // each time this step is shown again.
                    onStart()
                }
                else -> rootView.visibility = View.GONE
            }
        })
        phoneNumberInput.bindText(viewModel!!.phoneNum)
        phoneNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Length check: 10 characters keeps the button disabled, 11 or more enables it.
                nextStepView.isEnabled = s != null && s.length >= 11
            }

        })
        onStart()
    }

    private fun onStart() {
        with(nextStepView) {
            setText(R.string.login_next_step)
            isEnabled = !phoneNumberInput.text.isNullOrEmpty()
            setOnClickListener {
                BizLogProxy.logEvent("LOGIN_SEND_CODE")
                // A null viewModel skips the request. On success the soft keyboard is hidden, and
                // errors go to DefaultErrorConsumer.
                viewModel
                        ?.sendVerifyCode()
                        ?.subscribe(
                                {
                                    hostActivity
                                            ?.hideSoftInput(phoneNumberInput, null)
                                }, DefaultErrorConsumer(hostActivity)
                        )
            }
        }
    }
}
