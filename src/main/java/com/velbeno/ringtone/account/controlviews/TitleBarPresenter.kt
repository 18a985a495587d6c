/*
 * Runs the login page's title bar: the phone step shows the close button and the code step shows
 * the back button. The back button and the system back key both return from the code step to the
 * phone step by setting pageFlow. The system back key is handled through an interceptor on the
 * base activity, added when the view model is bound and removed in unbind.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.app.common.getBaseActivity
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R

class TitleBarPresenter(private val pageRoot: View) : BaseControlView<LoginViewModel, View>() {


  val backButton = findView(R.id.leftBtnView) as ImageView
  val closeButton = findView(R.id.closeBtnView) as ImageView

  override fun createRootView(): View = pageRoot.findViewById(R.id.titleBarView)

  /**
   * Consumes the back press, returning true, only on the code step, after switching to the phone
   * step. On the phone step it returns false so normal back handling goes on. pageFlow must hold a
   * value, or the !! throws.
   */
  private val backPressInterceptor: BackPressInterceptor = object : BackPressInterceptor {
    override fun interceptBackPress(): Boolean {
      return when (viewModel?.pageFlow?.value!!) {
        LoginViewModel.PageFlow.INPUT_PHONE_NUM -> false
        LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> {
          viewModel?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM
          true
        }
      }
    }
  }

  override fun onBindViewModel(vm: LoginViewModel) {

    viewModel?.pageFlow?.observe(lifecycleOwner, Observer {
      when (it!!) {
        LoginViewModel.PageFlow.INPUT_PHONE_NUM -> {
          backButton.visibility = View.GONE
          closeButton.visibility = View.VISIBLE
        }
        LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> {
          backButton.visibility = View.VISIBLE
          closeButton.visibility = View.GONE
        }
      }
    })

    // Sets value directly, which LiveData allows only on the main thread, where click listeners
    // run.
    backButton.setOnClickListener { viewModel?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM }

    // Assumes the lifecycle owner is a FrameFragment; any other owner fails this cast.
    closeButton.setOnClickListener { (lifecycleOwner as FrameFragment).dismiss() }

    fragmentActivity?.getBaseActivity()?.addBackPressInterceptor(backPressInterceptor)

  }

  override fun unbind() {
    // Balances the add in onBindViewModel, so back presses no longer reach this presenter after it
    // is unbound.
    fragmentActivity?.getBaseActivity()?.removeBackPressInterceptor(backPressInterceptor)
    super.unbind()
  }
}
