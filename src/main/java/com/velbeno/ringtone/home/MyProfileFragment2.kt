/*
 * Builds the user-centre screen by binding the title bar, profile header, function items,
 * created-sheet section and collected-sheet section to view models, with the header and function
 * items sharing one profile model. When profile data arrives, its two sheet counts are written
 * into each sheet model's cache LiveData. Each cache's observer then copies a non-null count into
 * that model's loadedCount. onViewCreated starts both a load and a refresh of the profile and
 * registers a login listener that reloads it, and onDestroyView removes that listener, so each
 * registration is paired with a removal.
 */
package com.velbeno.ringtone.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.setLightStatusBar
import com.kwai.log.biz.setPageName
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.home.controlviews.my.MyCollectSheetControlView
import com.velbeno.ringtone.home.controlviews.my.MyCreateSheetControlView
import com.velbeno.ringtone.home.controlviews.my.MyProfileCollectMusicSheetListControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyProfileControlView
import com.velbeno.ringtone.home.controlviews.my.MyProfileControlView2
import com.velbeno.ringtone.home.controlviews.my.MyProfileControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyProfileCreateMusicSheetListControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyTitleBarControlView
import io.reactivex.internal.functions.Functions

class MyProfileFragment2 : Fragment() {
    init {
        // The page name is set in the initializer, so it is in place before any lifecycle callback
        // runs.
        setPageName("HOME_MY_PROFILE")
    }

    /**
     * One instance feeds both the header and the function-items control views, so a single load
     * updates both.
     */
    private val profileViewModel: MyProfileControlViewModel = MyProfileControlViewModel()

    private val createSheetViewModel: MyProfileCreateMusicSheetListControlViewModel = MyProfileCreateMusicSheetListControlViewModel()
    private val collectSheetViewModel: MyProfileCollectMusicSheetListControlViewModel = MyProfileCollectMusicSheetListControlViewModel()

    /**
     * Assigned in onCreateView, and onViewCreated uses it for every findViewById, so it must not
     * be read before inflation.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_my_user_center, container, false)
        return rootView
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setLightStatusBar()

        controlViewProvider(this)
                .bind(MyTitleBarControlView(rootView.findViewById(R.id.titleBarView)), EmptyViewModel())
                .bind(MyProfileControlView2(rootView.findViewById(R.id.headerView)), profileViewModel)
                .bind(MyProfileControlView(rootView.findViewById(R.id.functionItemsView)), profileViewModel)
                .bind(MyCreateSheetControlView(rootView.findViewById(R.id.createSheetView)), createSheetViewModel)
                .bind(MyCollectSheetControlView(rootView.findViewById(R.id.collectSheetView)), collectSheetViewModel)


        // All three observers are tied to viewLifecycleOwner, so they stop with the view and are
        // added again when the view is recreated.
        profileViewModel.profileData.observe(viewLifecycleOwner, UserProfileObserver(this))
        createSheetViewModel.createdSheetCache.observe(viewLifecycleOwner, MusicSheetCountObserver(this))
        collectSheetViewModel.collectedSheetCache.observe(viewLifecycleOwner, FavoriteSheetCountObserver(this))

        loadProfile()
        refreshProfile()

        AccountManager.getInstance().stateListeners.register(this, AccountStateListener(this))
    }

    private class UserProfileObserver(private val host: MyProfileFragment2) : Observer<Any> {
        override fun onChanged(t: Any?) {
            // A null response writes null into both caches, and the count observers then return
            // early, leaving each loadedCount at its previous value.
            val response = t as UserProfileResponse?
            host.createSheetViewModel.createdSheetCache.value = response?.userProfile?.count?.musicSheetCount
            host.collectSheetViewModel.collectedSheetCache.value = response?.userProfile?.count?.favoriteMusicSheetCount
        }
    }

    private class MusicSheetCountObserver(private val host: MyProfileFragment2) : Observer<Long> {
        override fun onChanged(t: Long?) {
            // The elvis return skips null, so a count of 3 sets loadedCount to 3, while null
            // leaves it unchanged.
            host.createSheetViewModel.loadedCount = t ?: return
        }
    }

    private class FavoriteSheetCountObserver(private val host: MyProfileFragment2) : Observer<Long> {
        override fun onChanged(t: Long?) {
            host.collectSheetViewModel.loadedCount = t ?: return
        }
    }

    private class AccountStateListener(private val host: MyProfileFragment2) : AccountManager.AccountStateCallback {
        override fun onLoginStateChanged(isLogin: Boolean) {
            host.loadProfile()
        }
    }

    /**
     * Successful results are ignored and failures are shown through ErrorToastConsumer with the
     * current activity. The stream is bound to the fragment's lifecycle.
     */
    private fun loadProfile() {
        profileViewModel.load()
                .compose(rxLifecycle().bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity))
                .checkDisposed()
    }

    /**
     * Uses the same wiring as loadProfile but calls refresh(), and it is public so code outside
     * the fragment can trigger it.
     */
    fun refreshProfile() {
        profileViewModel.refresh()
                .compose(rxLifecycle().bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity))
                .checkDisposed()
    }


    override fun onDestroyView() {
        // Removes the listener registered under this fragment in onViewCreated, so a login change
        // after the view is gone no longer calls loadProfile.
        AccountManager.getInstance().stateListeners.unregister(this)
        super.onDestroyView()
    }

}
