/*
 * Full-screen login page that slides in from the bottom and out the same way. It inflates its
 * layout in onCreateView, then binds five page controls to one shared LoginViewModel, so what one
 * control changes is visible to the others. On view teardown it hides the soft keyboard before the
 * base class cleans up.
 */
package com.velbeno.ringtone.account

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.StatusBarFragment
import com.kwai.app.common.utils.StatusBarUtils
import com.kwai.app.common.utils.UiUtils
import com.kwai.bizlog.setPageName
import com.kwai.kt.extensions.controlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.controlviews.LoginButtonsControl
import com.velbeno.ringtone.account.controlviews.LoginViewModel
import com.velbeno.ringtone.account.controlviews.PhoneInputPage
import com.velbeno.ringtone.account.controlviews.TitleBarPage
import com.velbeno.ringtone.account.controlviews.UserTermsControl
import com.velbeno.ringtone.account.controlviews.VerifyCodeView

class LoginDialog : StatusBarFragment() {

    companion object {
        private val TAG = LoginDialog::class.java.simpleName
        private val DIALOG_TAG: String = "login-dialog"
        private var ANIMATION_STYLE: Int = 9999
    }

    /**
     * Created with the fragment rather than the view, so the same model outlives view recreation
     * and is the one instance every control is bound to.
     */
    private val loginViewModel = LoginViewModel()
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var rootView: View
    override fun getEnterAnimation(): Int {
        return android.support.v4.app.ex.R.anim.slide_in_from_bottom
    }

    override fun getExitAnimation(): Int {
        return android.support.v4.app.ex.R.anim.slide_out_to_bottom
    }


    /**
     * Shows with the slide animations above (the overlay has no separate style argument).
     */
    override fun show(fragmentActivity: FragmentActivity): Int {
        return super.show(fragmentActivity)
    }


    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_login, viewGroup, false)
        return rootView
    }

    /**
     * Binds each part of the login page to the shared view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarUtils.disableStatusBarPadding(this)
        // UserTermsControl receives only the userTermView1 child, while the other controls search
        // the whole root view.
        controlViewProvider(this)
                .bind(TitleBarPage(view), loginViewModel)
                .bind(PhoneInputPage(view), loginViewModel)
                .bind(VerifyCodeView(view), loginViewModel)
                .bind(LoginButtonsControl(view), loginViewModel)
                .bind(UserTermsControl(view.findViewById(R.id.userTermView1)), loginViewModel)
    }


    override fun onDestroyView() {
        // activity is null once detached, in which case the keyboard step is skipped.
        activity?.let {
            UiUtils.hideKeyboard(it)
        }
        super.onDestroyView()
    }

    /**
     * Runs at construction, so the page name is set before show is ever called.
     */
    init {
        setPageName("LOG_IN")
    }

}
