/*
 * Shows the profile input page for a new user, prefilled from values passed in the fragment
 * arguments on top of the loaded profile. onViewCreated starts a binding check and then loads the
 * profile on the io scheduler. When that load ends, with or without error, the argument values are
 * written into the profile, and only then are the controls bound. bindControls hides the title
 * bar's left button and adds NameRequiredAction to the title bar model's back handlers. The
 * header, nickname and gender controls share one UserInfoEditControlViewModel.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxViews
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.kt.extensions.argumentsUtil as fragmentArguments
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.app.common.BackPressListener
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.profile.controlviews.editinfo.HeaderControlView
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.ringtone.profile.controlviews.userinfo.GenderViewHolder
import com.velbeno.ringtone.profile.controlviews.userinfo.NickNameViewHolder
import com.velbeno.utility.ColorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class UserInfoSimpleInputFragment : RightInFrameFragment() {

    private lateinit var rootView: View
    private lateinit var profileViewModel: UserInfoEditControlViewModel
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    companion object

    /** Blocks leaving the page and asks the new user to set a name first. */
    object NameRequiredAction : BackPressListener {
        /**
         * There is no condition here: every call shows the toast and returns true.
         */
        override fun handleBack(): Boolean {
            ToastUtils.show(R.string.new_user_must_set_name)
            return true
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.frag_userinfo_input, container, false).also { rootView = it }.also {
                (this.context as FragmentActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profileViewModel = UserInfoEditControlViewModel()
        profileViewModel.checkKuaishouBinding().subscribe(Consumer<Boolean> {
            // The emitted value is applied only when kuaishouBound is already true. When it is
            // false, the result is dropped whatever it says, and errors go to emptyConsumer.
            bound -> if (profileViewModel.kuaishouBound) {
                profileViewModel.updateKuaishouBinding(bound)
            }
        }, Functions.emptyConsumer())

        profileViewModel.loadUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.rxLifecycleProvider.bindToLifecycle())
                .doFinally {
                    // Builds an avatar entry from the newUserAvatar argument and inserts it at
                    // index 0 of avatarUrl, ahead of any avatar already loaded. Each safe call
                    // below skips its write when profile.value is null.
                    val cdnNode = CdnNode()
                    cdnNode.cdn = ""
                    cdnNode.url = this.fragmentArguments.getStringArgument("newUserAvatar")
                    (profileViewModel.profile.value)?.avatarUrl?.add(0, cdnNode)
                    (profileViewModel.profile.value)?.nickName = fragmentArguments.getStringArgument("newUserName", "")
                    (profileViewModel.profile.value)?.birthTs =  fragmentArguments.getLongArgument("newUserBirthDay", 0L)
                    (profileViewModel.profile.value)?.sex =  fragmentArguments.getIntArgument("newUserGender", 0)
                    // Binding comes after the writes, so the controls show the argument values
                    // instead of the loaded ones. A missing name, birthday or gender argument
                    // still overwrites the loaded value with its default: "", 0L or 0.
                    bindControls(profileViewModel)
                }
                .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity))
        (this.context as FragmentActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    fun bindControls(profileControlViewModel: UserInfoEditControlViewModel) {
        // INVISIBLE keeps the button's space in the title bar layout. This step and the back
        // handler take effect only once the profile load has ended.
        rootView.findViewById<View>(R.id.leftBtnView).visibility = View.INVISIBLE
        titleBarViewModel.backHandlers.add(NameRequiredAction)
        titleBarViewModel.title.value = ColorUtils.getString(R.string.userinfo_input_title)
        titleBarViewModel.rightText.value = ColorUtils.getString(R.string.jump)
        // The title bar is bound together with the other controls here, so its title and right
        // text appear only after loading ends.
        controlViewProvider
                .bindWithModel(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), titleBarViewModel)
                .bindWithModel(HeaderControlView(rootView), profileControlViewModel)
                .bindWithModel(NickNameViewHolder(rootView), profileControlViewModel)
                .bindWithModel(GenderViewHolder(rootView), profileControlViewModel)
        titleBarViewModel.attachToFragment(this)
    }

    override fun onDestroy() {
        RxViews.unbind(rootView)
        super.onDestroy()
    }

}

// The login flow opens the new-user profile page under this name.
typealias UserInfoInputFragment = UserInfoSimpleInputFragment
