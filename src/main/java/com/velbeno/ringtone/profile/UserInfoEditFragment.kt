/*
 * Shows the profile edit page. The layout is inflated once, the title bar is set up right away,
 * and the editable controls are bound only after the profile load has ended. onViewCreated creates
 * a UserInfoEditControlViewModel and runs loadUserProfile on the io scheduler. It observes the
 * result on the main thread, tied to the fragment lifecycle, and keeps the subscription in
 * RxDisposables. The header, binding, sex, birthday, area and presenter controls are all bound to
 * that one view model. onDestroy unbinds RxViews from the root view before the base teardown.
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
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxViews
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.pageName
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.controlviews.editinfo.AreaPickerHolder
import com.velbeno.ringtone.profile.controlviews.editinfo.BirthdayControlView
import com.velbeno.ringtone.profile.controlviews.editinfo.HeaderControlView
import com.velbeno.ringtone.profile.controlviews.editinfo.KuaishouBindHolder
import com.velbeno.ringtone.profile.controlviews.editinfo.SexControlView
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditPresenter
import com.velbeno.utility.ColorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class UserInfoEditFragment : RightInFrameFragment() {

    private lateinit var rootView: View
    private lateinit var profileViewModel: UserInfoEditControlViewModel
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    init {
        // Set in the initializer so the log page name exists before any lifecycle callback runs.
        pageName = "HOME_EDIT_PROFILE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.frag_userinfo_edit, container, false).also { rootView = it }.also {
                (this.context as FragmentActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView, because setupTitleBar reads the lateinit rootView to find
        // the title bar view.
        setupTitleBar()

        profileViewModel = UserInfoEditControlViewModel()
        profileViewModel.loadUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.rxLifecycleProvider.bindToLifecycle())
                .doFinally {
                    // doFinally runs after either success or error, so the controls are bound even
                    // when loading fails. The emitted value is dropped by emptyConsumer, and the
                    // controls read from profileViewModel instead.
                    bindControls(profileViewModel)
                }
                .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity))
                .also { RxDisposables.add(it) }
        (this.context as FragmentActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun setupTitleBar() {
        titleBarViewModel.title.value = ColorUtils.getString(R.string.userinfo_edit_title)
        titleBarViewModel.rightText.value = ColorUtils.getString(R.string.save)
        controlViewProvider.bindWithModel(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), this.titleBarViewModel)
    }

    fun bindControls(profileControlViewModel: UserInfoEditControlViewModel) {
        ViewBindingManager.getForFragment(this)
                .bindWithModel(HeaderControlView(rootView), profileControlViewModel)
                .bindWithModel(KuaishouBindHolder(rootView.findViewById(R.id.kuaiShouIdView)), profileControlViewModel)
                .bindWithModel(SexControlView(rootView.findViewById(R.id.sexView)), profileControlViewModel)
                .bindWithModel(BirthdayControlView(rootView.findViewById(R.id.birthdayView)), profileControlViewModel)
                .bindWithModel(AreaPickerHolder(rootView.findViewById(R.id.areaTextView)), profileControlViewModel)
                .bindWithModel(UserInfoEditPresenter(rootView), profileControlViewModel)
        // Comes after all controls are bound, so the title bar model is attached only once loading
        // has ended.
        titleBarViewModel.attachToFragment(this)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while rootView still refers to the inflated layout.
        RxViews.unbind(rootView)
        super.onDestroy()
    }

}
