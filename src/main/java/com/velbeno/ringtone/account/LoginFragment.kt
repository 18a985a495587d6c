/*
 * Shows the login page as a full-screen fragment that slides in from the bottom and out again. It
 * inflates dialog_login and binds the title bar, phone number, verification code, third-party
 * login and user terms controls to a single LoginViewModel, so all of them share one state. Both
 * show overloads place the page in the same container id, whether the host is an activity or a
 * fragment. When the view is destroyed, the callback that ActivityLauncher holds for the host
 * activity is cleared.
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
import com.kwai.log.biz.setPageName
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.controlviews.LoginViewModel
import com.velbeno.ringtone.account.controlviews.PhoneNumberPresenter
import com.velbeno.ringtone.account.controlviews.ThirdPartyLoginView
import com.velbeno.ringtone.account.controlviews.TitleBarPresenter
import com.velbeno.ringtone.account.controlviews.UserTermsView
import com.velbeno.ringtone.account.controlviews.VerifyCodeView

class LoginFragment : ImmersiveFrameFragment() {
    companion object {

        private val TAG = LoginFragment::class.java.simpleName

        private val LOGIN_DIALOG_TAG = "login-dialog"

        /**
         * The container id that both show overloads use.
         */
        private var loginContainerId = 9999

    }

    init {
        // The page name is set when the object is constructed, before any lifecycle callback runs.
        setPageName("LOG_IN")
    }

    private lateinit var rootView: View

    /**
     * Created with the fragment and passed to every bound control, so they read and change the
     * same model.
     */
    private val viewModel: LoginViewModel = LoginViewModel()

    override fun show(fragmentActivity: FragmentActivity): Int {
        return super.showInActivityAt(fragmentActivity, loginContainerId)
    }

    override fun show(fragment: Fragment): Int {
        return super.showInFragmentAt(fragment, loginContainerId)
    }


    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_login, viewGroup, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the controls are bound to the view.
        FragmentUtils.setupView(this)
        controlViewProvider(this)
            .bindWithModel(TitleBarPresenter(view), viewModel)
            .bindWithModel(PhoneNumberPresenter(view), viewModel)
            .bindWithModel(VerifyCodeView(view), viewModel)
            .bindWithModel(ThirdPartyLoginView(view), viewModel)
            .bindWithModel(UserTermsView(view.findViewById(R.id.userTermView1) as TextView), viewModel)
    }

    override fun onDestroyView() {
        // Skipped when the fragment is no longer attached to an activity.
        activity?.let { ActivityLauncher.setCallback(it, null) }
        super.onDestroyView()
    }

    override fun enterAnimation(): Int = R.anim.slide_in_from_bottom

    override fun exitAnimation(): Int = R.anim.slide_out_to_bottom

}
