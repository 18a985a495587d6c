/*
 * Switches the login title bar between a close button on the phone step and a back button on the
 * code step, following the model's page flow. Both the back button and the activity's back press
 * return the code step to the phone step. The back-press interceptor is added on bind and removed
 * in unbind, so these two calls must pair.
 */
package com.velbeno.ringtone.account.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import com.kwai.app.common.utils.ActivityResultHelper
import com.kwai.kt.extensions.findView as findControlView
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.mvvm.AbstractViewBinder

class TitleBarController(private val pageRoot: View) : AbstractViewBinder<LoginViewModel, View>() {
    internal val backButton = findControlView(R.id.leftBtnView) as ImageView
    internal val closeButton = findControlView(R.id.closeBtnView) as ImageView

    private val backPressHandler = object : BackPressInterceptor {
        override fun interceptBackPress(): Boolean {
            // This is a when expression with no else, so a new PageFlow constant needs a branch
            // here; a null flow value throws.
            return when (model?.pageFlow?.value!!) {
                LoginViewModel.PageFlow.INPUT_PHONE_NUM -> {
                    // On the phone step the press is not taken, and the interceptor reports false.
                    false
                }
                LoginViewModel.PageFlow.INPUT_VERIFY_CODE -> {
                    // back to input phone number page
                    model?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM
                    true
                }
            }
        }
    }

    override fun createView(): View {
        return pageRoot.findViewById(R.id.titleBarView)
    }

    override fun onBindView() {
        model?.pageFlow?.observe(
            lifecycleOwner,
            Observer<LoginViewModel.PageFlow> {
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
            }
        )
        backButton.setOnClickListener {
            model?.pageFlow?.value = LoginViewModel.PageFlow.INPUT_PHONE_NUM
        }
        closeButton.setOnClickListener {
            (lifecycleOwner as FrameFragment).dismiss()
        }

        // With no host activity nothing is registered, and unbind then removes nothing either.
        hostActivity?.let { ActivityResultHelper.getBaseActivity(it) }?.addBackPressInterceptor(backPressHandler)
    }

    override fun unbind() {
        // This removes the same handler object that was added, and does so before the base unbind
        // runs.
        hostActivity?.let { ActivityResultHelper.getBaseActivity(it) }?.removeBackPressInterceptor(backPressHandler)
        super.unbind()
    }

}
