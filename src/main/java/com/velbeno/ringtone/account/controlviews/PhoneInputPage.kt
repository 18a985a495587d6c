/*
 * Shows the phone-number step of the login flow and lets the user request a verification code. It
 * watches the view model's pageFlow and shows the step only while the flow is INPUT_PHONE_NUM. It
 * also mirrors the input into model.phoneNum. A text watcher and setupNextStepButton both decide
 * whether the next-step button is enabled. Clicking the button asks the model to send the code.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.UiUtils
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.bindTextToLiveData
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.retrofit.model.ActionResponse
import io.reactivex.functions.Consumer

class PhoneInputPage(private val pageRootView: View)
    : ViewPresenter<LoginViewModel, View>() {
    internal val phoneNumberInput: TextInputEditText
            = findView(R.id.phoneNumberInputView) as TextInputEditText
    internal val nextStepButton: TextView
            = pageRootView.findViewById(R.id.nextStepView)

    override fun createView(): View {
        return pageRootView.findViewById(R.id.step1Container)
    }

    /**
     * Uses model!!, so it throws if no view model is bound when reload runs.
     */
    override fun reload() {
        model!!.pageFlow.observe(lifecycleOwner,
                Observer<LoginViewModel.PageFlow> { t ->
                    when(t){
                        LoginViewModel.PageFlow.INPUT_PHONE_NUM -> {
                            view.visibility = View.VISIBLE
                            // Each return to the phone step rebuilds the button's label, enabled
                            // state and click handler, so the button matches the current text
                            // again.
                            setupNextStepButton()
                        }
                        else -> {
                            view.visibility = View.GONE
                        }
                    }
                })

        phoneNumberInput.bindTextToLiveData(model!!.phoneNum)
        phoneNumberInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled only once a full 11-digit number has been typed.
                nextStepButton.isEnabled = s?.isNotEmpty() ?: false && (s?.length ?: 0) >= 11
            }

        })
        // This initial call sets the button once before any text change or pageFlow update
        // arrives.
        setupNextStepButton()
    }

    internal fun setupNextStepButton(){
        nextStepButton.setText(R.string.login_next_step)
        // Any non-empty text enables the button here, unlike the 11-character rule in the watcher.
        // A null text counts as empty and leaves the button disabled.
        nextStepButton.isEnabled = phoneNumberInput.text?.isNotEmpty() ?: false
        nextStepButton.setOnClickListener {
            // The event is logged even when the model is null and no request is made.
            BizLog.instance.logEvent("LOGIN_SEND_CODE")
            // On success, only the soft keyboard is hidden, and only if an activity is attached.
            // Errors go to ErrorToastConsumer.
            model?.sendVerifyCode()?.subscribe(Consumer<ActionResponse> {
                activity?.let {
                    UiUtils.hideSoftInput(it, phoneNumberInput, null)
                }
            }, ErrorToastConsumer(activity))
        }
    }
}
