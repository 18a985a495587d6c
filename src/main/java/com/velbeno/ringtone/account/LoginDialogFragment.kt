/*
 * Shows the login screen as a dialog fragment that slides in from the bottom and slides back out
 * when it closes. It inflates the dialog layout and then binds the title bar, phone input, login
 * buttons, third-party login view and terms text to one shared `LoginViewModel`. When the view is
 * torn down, it hides the soft keyboard.
 */
package com.velbeno.ringtone.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.FragmentUtils
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setLogPageName
import com.velbeno.app.common.hideSoftInput
import com.velbeno.gifshow.fragment.swipe.BaseDialogFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.controlviews.ThirdPartyLoginView as LoginActionsView
import com.velbeno.ringtone.account.controlviews.LoginButtonsControl as LoginButtonControl
import com.velbeno.ringtone.account.controlviews.LoginViewModel
import com.velbeno.ringtone.account.controlviews.PhoneInputPresenter
import com.velbeno.ringtone.account.controlviews.TitleBarPresenter
import com.velbeno.ringtone.account.controlviews.UserTermsView as UserTermView

class LoginDialogFragment : BaseDialogFragment() {
    companion object {
        private const val TAG = "a"
        private const val DIALOG_TAG = "login-dialog"
        /**
         * Both `show` overloads pass this fixed code to the base class, whether an activity or a
         * fragment opens the dialog.
         */
        private const val REQUEST_CODE = 9999
    }

    /**
     * Assigned in `onCreateView`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var rootView: View

    /**
     * One instance per fragment, passed to every `bind` call so all controls share its state.
     */
    private val loginViewModel = LoginViewModel()

    init {
        setLogPageName(this, "LOG_IN")
    }

    override fun show(activity: FragmentActivity): Int {
        return super.show(activity, REQUEST_CODE)
    }

    override fun show(fragment: Fragment): Int {
        return super.show(fragment, REQUEST_CODE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // `attachToRoot` is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_login, container, false).apply {
            this@LoginDialogFragment.rootView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentUtils.setUp(this)
        // The terms control receives only its `TextView`, while every other control gets the whole
        // root view.
        controlViewProvider()
                .bind(TitleBarPresenter(view), loginViewModel)
                .bind(PhoneInputPresenter(view), loginViewModel)
                .bind(LoginButtonControl(view), loginViewModel)
                .bind(LoginActionsView(view), loginViewModel)
                .bind(UserTermView(view.findViewById<TextView>(R.id.userTermView1)), loginViewModel)
    }

    override fun onDestroyView() {
        // `activity` is null once the fragment is detached, and in that case the call is skipped.
        activity?.hideSoftInput()
        super.onDestroyView()
    }

    override fun getExitAnimation() = R.anim.slide_out_to_bottom

    override fun getEnterAnimation() = R.anim.slide_in_from_bottom
}
