/*
 * Lists the music sheets the current user created and lets them create new ones. setupViews binds
 * the list view to a CreatedByMeMusicSheetTabLCVM and keeps that view model. onViewCreated wires
 * the create button to open CreateMusicSheetDialogFragment; on dismiss, MusicSheetDismissListener
 * posts an AddMusicSheetEvent when a sheet was created. The fragment subscribes to that event and
 * reloads the kept view model, so the reload path works only if setupViews bound a view model
 * first.
 */
package com.velbeno.ringtone.home.controlviews.my.v2

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.ViewFinder
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.common.rx.utils.RxBus
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.fragment.common.EmbedListFragment
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.musicsheet.CreatedByMeMusicSheetTabLCVM
import com.velbeno.ringtone.musicsheet.MusicSheetTabListView as MusicSheetListControlView
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment

class CreatedByMeMusicSheetListFragmentV2: EmbedListFragment() {

    private val createMusicSheetActionView: View by ViewFinder.findViewLazily(this, R.id.createMusicSheetActionView)
    /**
     * Stays null when binding was skipped, and then an AddMusicSheetEvent causes no reload.
     */
    private var tabViewModel: CreatedByMeMusicSheetTabLCVM? = null

    init {
        PageLogger.logPage(this, "MINE_MY_MUSIC_SHEET_LIST_V2")
    }

    override fun setupViews() {
        if (ViewModelExtensions.binder(this).canBind()) {
            val createdByMeMusicSheetTabLCVM =
                    CreatedByMeMusicSheetTabLCVM(AccountManager.getInstance().userId)
            this@CreatedByMeMusicSheetListFragmentV2.tabViewModel = createdByMeMusicSheetTabLCVM
            ViewModelExtensions.binder(this).bind(MusicSheetListControlView(rootView as SwipeRefreshLayout),
                    createdByMeMusicSheetTabLCVM
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing the button and adding it back makes it the last child of its parent, so it is
        // drawn above earlier siblings such as the list.
        val viewGroup : ViewGroup = (createMusicSheetActionView.parent) as ViewGroup
        viewGroup.removeView(createMusicSheetActionView)
        viewGroup.addView(createMusicSheetActionView)
        createMusicSheetActionView.setOnClickListener {
            // A click does nothing if the fragment is not attached to an activity.
            activity?.let {activity ->
                CreateMusicSheetDialogFragment().apply {
                    addDismissListener(MusicSheetDismissListener)
                    showInActivity(activity)
                }
                val clickBundle = Bundle().apply {
                    putString("click_user_id", AccountManager.getInstance().userId)
                }
                KanasLogger.log("CLICK_CREATE_MS", clickBundle)
            }

        }
        // The subscription is tied to the fragment lifecycle. Any error goes to ErrorToastConsumer
        // instead of ending in an unhandled crash.
        val disposable = RxBus.toObservable(AddMusicSheetEvent::class.java)
                .compose(ViewModelExtensions.lifecycle(this).bindToLifecycle())
                .subscribe( {
                    tabViewModel?.reload()
                }, ErrorToastConsumer(null))
        DisposableUtils.track(disposable)
    }

    override val layoutResId: Int
        get() = R.layout.frag_create_by_me_ms_list
}
