/*
 * Shows the phone-number step of login only while the model's page flow is INPUT_PHONE_NUM. It
 * keeps the next-step button's enabled state in step with the typed number and wires that button
 * to send a verification code. bindNextStep runs on bind and again each time the flow returns
 * here, resetting the button.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.ActivityResultHelper
import com.kwai.bizlog.core.BizLogSetter
import com.kwai.kt.extensions.listener as bindTextWatcher
import com.kwai.kt.extensions.findView as findControlView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.mvvm.AbstractViewBinder

class PhoneNumberStep(private val pageRoot: View) : AbstractViewBinder<LoginViewModel, View>() {

    internal val phoneNumberInput = findControlView(R.id.phoneNumberInputView) as TextInputEditText
    internal val nextStepView = pageRoot.findViewById<TextView>(R.id.nextStepView)

    override fun createView(): View {
        return pageRoot.findViewById(R.id.step1Container)
    }

    override fun onBindView() {
        model!!.pageFlow.observe(lifecycleOwner,
            Observer<LoginViewModel.PageFlow> {
                // A null flow value throws here.
                if (it!! == LoginViewModel.PageFlow.INPUT_PHONE_NUM) {
                    rootView.visibility = View.VISIBLE
                    bindNextStep()
                } else {
                    rootView.visibility = View.GONE
                }
            }
        )
        phoneNumberInput.bindTextWatcher(model!!.phoneNum)
        phoneNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only at 11 or more characters: 10 characters keep it
                // disabled, 11 enable it.
                nextStepView.isEnabled = !s.isNullOrEmpty() && s!!.length >= 11
            }

        })
        bindNextStep()

    }

    internal fun bindNextStep() {
        nextStepView.setText(R.string.login_next_step)
        // This is looser than the watcher's 11-character rule, so any non-empty text enables the
        // button until the next edit.
        nextStepView.isEnabled = !phoneNumberInput.text.isNullOrEmpty()
        // This replaces any listener set by an earlier call, so repeated binding leaves only one
        // handler.
        nextStepView.setOnClickListener {
            BizLogSetter.logAction("LOGIN_SEND_CODE")
            // The keyboard is hidden only on success; failures go to ErrorConsumer with the host
            // activity.
            model?.let { model ->
                model
                    .sendVerifyCode()
                    .subscribe(
                        {
                            hostActivity?.let {
                                ActivityResultHelper.hideKeyboard(it, phoneNumberInput, null)
                            }
                        },
                        ErrorConsumer(hostActivity)
                    )
            }
        }
    }
}
