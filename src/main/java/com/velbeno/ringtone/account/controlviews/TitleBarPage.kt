/*
 * Drives the login title bar from the same pageFlow. On the phone step it shows only the close
 * button, and on the code step only the left button. The left button and the system back press
 * both move the flow from the code step back to the phone step. The close button dismisses the
 * hosting fragment. reload registers the back-press interceptor, and unbind removes it.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import com.kwai.app.common.utils.UiUtils
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.app.activity.BackPressListener
import com.velbeno.mvvm.ViewPresenter

class TitleBarPage(private val pageRootView: View) : ViewPresenter<LoginViewModel, View>() {
    internal val leftButton = findView(R.id.leftBtnView) as ImageView
    internal val closeButton = findView(R.id.closeBtnView) as ImageView
    private val backPressListener = object : BackPressListener{
        override fun onBackPressed(): Boolean {
            // The value!! throws if pageFlow has no value yet. Because this when is an expression
            // with no else, PageFlow must have exactly these two entries. It returns true only
            // after stepping back from the code step.
            return when(model?.pageFlow?.value!!){
                LoginViewModel.PageFlow.INPUT_PHONE_NUM -> false
                LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> {
                    model?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM
                    true
                }
            }
        }
    }

    override fun createView(): View {
        return pageRootView.findViewById(R.id.titleBarView)
    }

    override fun reload() {
        model?.pageFlow?.observe(lifecycleOwner,
                Observer<LoginViewModel.PageFlow> { t ->
                    when(t){
                        LoginViewModel.PageFlow.INPUT_PHONE_NUM -> {
                            leftButton.visibility = View.GONE
                            closeButton.visibility = View.VISIBLE
                        }

                        LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> {
                            leftButton.visibility = View.VISIBLE
                            closeButton.visibility = View.GONE
                        }
                        // Observer values are nullable, so a null flow leaves both buttons
                        // unchanged.
                        null -> {}
                    }
                })

        leftButton.setOnClickListener {
            model?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM
        }

        closeButton.setOnClickListener{
            (lifecycleOwner as FrameFragment).dismiss()
        }
        // With no attached activity, no interceptor is registered.
        activity?.let {
            UiUtils.getBaseActivity(it)
                    ?.addBackPressInterceptor(backPressListener)
        }
    }

    override fun unbind() {
        // The interceptor is removed before super.unbind, so back presses stop reaching a
        // presenter that is being detached.
        activity?.let {
            UiUtils.getBaseActivity(it)
                    ?.removeBackPressInterceptor(backPressListener)
        }
        super.unbind()
    }
}
