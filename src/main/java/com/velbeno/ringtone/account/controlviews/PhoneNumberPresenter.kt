/*
 * Controls the phone-number step of the login page. Its container is shown only while pageFlow is
 * INPUT_PHONE_NUM, the input text is mirrored into the view model's phoneNum, and the next-step
 * button is wired to sendVerifyCode. When that request succeeds, the view model moves pageFlow to
 * the code step, which hides this container.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.bindTextToLiveData
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.common.hideKeyboard
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R

class PhoneNumberPresenter(private val pageRoot: View) : BaseControlView<LoginViewModel, View>() {

  val phoneNumberInput = findView(R.id.phoneNumberInputView) as TextInputEditText
  /**
   * Looked up from pageRoot rather than from this step's container.
   */
  val nextStepView = pageRoot.findViewById<TextView>(R.id.nextStepView)

  override fun createRootView() = pageRoot.findViewById<View>(R.id.step1Container)

  override fun onBindViewModel(vm: LoginViewModel) {

    viewModel!!.pageFlow.observe(lifecycleOwner, Observer { pageFlow ->
      when (pageFlow!!) {
        LoginViewModel.PageFlow.INPUT_PHONE_NUM -> {
          rootView.visibility = View.VISIBLE
          // Restores this step's label, enabled state and click listener each time the page
          // returns to the phone step.
          bindNextStepView()
        }
        LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> rootView.visibility = View.GONE
      }
    })


    phoneNumberInput.bindTextToLiveData(viewModel!!.phoneNum)
    phoneNumberInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {

      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Needs at least 11 characters: "1380013800" (10) leaves the button disabled, and one more
        // digit enables it.
        nextStepView.isEnabled = s != null && s.isNotEmpty() && s.length >= 11
      }
    })
    bindNextStepView()
  }

  private fun bindNextStepView() {
    nextStepView.setText(R.string.login_next_step)
    // Here any non-empty text enables the button; the 11-character rule applies only from the next
    // edit.
    nextStepView.isEnabled = phoneNumberInput.text.isNullOrEmpty().not()
    nextStepView.setOnClickListener {
      BizLogProxy.logEvent("LOGIN_SEND_CODE")
      // Success only hides the keyboard, and errors go to ErrorConsumer for the activity.
      viewModel?.sendVerifyCode()?.subscribe({
        fragmentActivity?.hideKeyboard(phoneNumberInput, null)
      }, ErrorConsumer(fragmentActivity))
    }
  }
}
