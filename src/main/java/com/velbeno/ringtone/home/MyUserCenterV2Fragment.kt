/*
 * Builds the user center page from a title bar, a profile header and a tab pager, bound as a chain
 * of control views; the header shares myProfileViewModel with this fragment. Profile data flows
 * from that model's LiveData into the created and collected sheet counts held by
 * musicSheetPagerViewModel. Loading starts in onViewCreated. A login state listener is registered
 * there and unregistered in onDestroyView, and it refreshes the profile and reloads the sheet
 * lists whenever the login state changes.
 */
package com.velbeno.ringtone.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.ignoreResult
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.setAutoLogEnable
import com.kwai.log.biz.setPageName
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.common.WindowUtils
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.controlviews.my.MyMusicSheetContentPagerControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyProfileControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyTitleBarView
import com.velbeno.ringtone.home.controlviews.my.v2.MineTabsPagerControlView
import com.velbeno.ringtone.home.controlviews.my.v2.MyProfileHeaderControlView
import com.velbeno.ringtone.home.controlviews.my.v2.MineTabsPagerControlViewModel
import com.velbeno.ringtone.musicsheet.MusicSheetTabListControlViewModel
import io.reactivex.internal.functions.Functions

class MyUserCenterV2Fragment : FrameFragment(), Refreshable {
    lateinit var rootView: View
    private val myProfileViewModel = MyProfileControlViewModel()
    private val musicSheetPagerViewModel = MyMusicSheetContentPagerControlViewModel()

    init {
        setPageName("HOME_MY_PROFILE_V2")
        // The page name is set in the constructor, so it is in place before any view exists;
        // automatic logging is turned off for this page.
        setAutoLogEnable(false)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_my_user_center2, container, false)
        return rootView
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.run {
            WindowUtils.applyStatusBarStyle(this)
        }
        val titleBarViewModel = EmptyViewModel()
        // Each bindWithModel returns the bound control view, so the header is bound under the
        // title bar and the tab pager under the header. The tabs get a new model each time the
        // view is created.
        controlViewProvider.bindWithModel(
                MyTitleBarView(rootView.findViewById(R.id.titleBarView)),
                titleBarViewModel
        ).bindWithModel(
                MyProfileHeaderControlView(rootView.findViewById(R.id.userAvatarView)),
                myProfileViewModel
        ).bindWithModel(
                MineTabsPagerControlView(rootView as ViewGroup),
                MineTabsPagerControlViewModel()
        )

        observeProfileCounts()
        loadProfile()

        refresh()

        registerAccountListener()
    }

    /**
     * 刷新数量
     */
    private fun observeProfileCounts() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on the next onViewCreated without stacking duplicates.
        myProfileViewModel.data.observe(viewLifecycleOwner, object : Observer<UserProfileResponse?> {
            override fun onChanged(value: UserProfileResponse?) {
                updateCounts(value)
            }

            private fun updateCounts(it: UserProfileResponse?) {
                // A null response, profile or count sets both subjects to null instead of keeping
                // the previous numbers.
                musicSheetPagerViewModel.createdIdSubject.value = it?.userProfile?.count?.musicSheetCount
                musicSheetPagerViewModel.collectedIdSubject.value = it?.userProfile?.count?.favoriteMusicSheetCount
            }

        })
    }

    /**
     * 首次加载数据
     */
    private fun loadProfile() {
        // Success values are dropped because the profile reaches the UI only through
        // myProfileViewModel.data. Errors go to ErrorConsumer with the current activity, and
        // bindToLifecycle ends the subscription with the lifecycle.
        myProfileViewModel.fetchProfile().compose(rxLifecycleProvider.bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity)).ignoreResult()
    }

    override fun refresh() {
        myProfileViewModel.refreshProfile().compose(rxLifecycleProvider.bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity)).ignoreResult()
    }

    private fun registerAccountListener() {
        // The fragment itself is the registration key, which matches the unregister call in
        // onDestroyView.
        AccountManager.getInstance().stateListeners.register(this, object : AccountManager.StateListener {
            override fun onLoginStateChanged(login: Boolean) {
                refresh()

                // 用户登陆后，更新歌单列表
                for (i in 0 until musicSheetPagerViewModel.children.size()) {
                    (musicSheetPagerViewModel.children.valueAt(i) as MusicSheetTabListControlViewModel?)?.reload()
                }
            }
        })
    }

    override fun onDestroyView() {
        // Unregistering before super stops login changes from calling refresh once this fragment's
        // view is gone.
        AccountManager.getInstance().stateListeners.unregister(this)
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
