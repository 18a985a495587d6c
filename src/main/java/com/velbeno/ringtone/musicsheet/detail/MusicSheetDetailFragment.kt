/*
 * Shows the detail screen for one music sheet taken from the fragment arguments. onCreateView
 * builds the view model and binds the header and bottom player bar. onViewCreated then waits for
 * the first global layout before binding the feeds list and registering its recycler view with the
 * scroll view. The list control arms a one-shot auto-play when a non-empty list finishes loading
 * while nothing is loading or playing, and the next ringtone item bound at position 0 uses it. The
 * first play on this screen, automatic or tapped, raises the sheet's play count and logs it,
 * guarded by playStarted. For the sheet's owner, when the type is not 2, a right button offers
 * delete, which asks first, posts a delete event and closes, or edit, which posts an update event
 * when the editor is dismissed.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.controlviews.v2.ListItemWrapper
import com.kwai.app.controlviews.v2.MixListItemCVM
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.withProgressDialog
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.UpdateMusicSheetEvent
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView as BottomPlayerBarControlView
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlView
import com.velbeno.ringtone.home.controlviews.feeds.FeedItemControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.ringtoneFeedHash
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.log.musicsheet.genLogBaseBundle
import com.velbeno.ringtone.log.musicsheet.logPlay
import com.velbeno.ringtone.musicsheet.MusicSheetPlayCountStore
import com.velbeno.ringtone.musicsheet.edit.MusicSheetInfoEditFragment
import com.velbeno.ringtone.util.setTitleBarTitle
import com.velbeno.ringtone.util.setupTitleBar
import com.velbeno.utility.ResourcesUtil
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer

class MusicSheetDetailFragment : RightInFrameFragment() {

    /**
     * Only ever set to true, so the play count and play log fire at most once per fragment
     * instance.
     */
    private var playStarted = false
    private lateinit var musicSheet: MusicSheet
    lateinit var rootView: View
    lateinit var viewModel: MusicSheetDetailViewModel

    init {
        this.setPageName("MUSIC_SHEET_DETAIL")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_music_sheet_detail, container, false)
        // The !! throws if the "music_sheet" argument is missing; musicSheet must be set before
        // the view model is built and before initTitleAndRightButton reads it.
        this.musicSheet = FragmentArgs.of(this).getArgument<MusicSheet>("music_sheet")!!
        viewModel = MusicSheetDetailViewModel(musicSheet)
        // Needs both rootView and viewModel, so it has to follow the two assignments above.
        initPlayerBar()
        // Falls back to a fresh empty Bundle when the fragment has no arguments.
        musicSheet.genLogBaseBundle(arguments ?: Bundle())
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters only in that both calls need rootView and musicSheet from onCreateView;
        // the feeds list itself is bound later, after layout.
        initFeeds()
        initTitleAndRightButton()
    }

    private fun initPlayerBar() {
        // The header holder and the player bar share this fragment's control view provider; the
        // bar gets 50dp converted to pixels for the current screen.
        controlViewProvider()
                .bindWithModel(MusicSheetDetailViewHolder(rootView), this.viewModel)
                .bindWithModel(BottomPlayerBarControlView(rootView.findViewById(R.id.playerRootView), ScreenUtils.dp2px(activity, 50f)),
                        BottomPlayerBarControlViewModel())
    }

    private fun initFeeds() {
        val scrollView = rootView.findViewById<PowerfulScrollView>(R.id.scrollView)
        val feedsContainer = rootView.findViewById<AppTipsRecyclerViewContainer>(R.id.feedsContainer)
        // Defers binding the feeds list until the view tree has completed a layout pass.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(FeedsLayoutListener(this, feedsContainer, scrollView))
    }

    private class FeedsLayoutListener(
            private val fragment: MusicSheetDetailFragment,
            private val feedsContainer: AppTipsRecyclerViewContainer,
            private val scrollView: PowerfulScrollView) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removing itself first makes the binding run once; otherwise every later layout would
            // bind another list control and add the recycler view again.
            fragment.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.controlViewProvider()
                    .bindWithModel(MusicSheetFeedsListControl(this, feedsContainer),
                            MusicSheetFeedsListControlViewModel(getMusicSheet(fragment)))

            // Registered after binding, so the scroll view gets the recycler view of the bound
            // container.
            scrollView.addScrollableView(feedsContainer.getRecyclerView())
        }

        private class MusicSheetFeedsListControl(
                private val layoutListener: FeedsLayoutListener,
                feedsContainer: AppTipsRecyclerViewContainer)
            : MusicSheetFeedsListViewHolder(feedsContainer) {

            /**
             * Armed by FeedsPlaybackStateListener and cleared in maybeAutoPlay as it is used, so
             * one load triggers at most one auto-play.
             */
            private var pendingAutoPlay = false

            override fun bindViewModel(vm: PlayableFeedsListControlViewModel) {
                super.bindViewModel(vm)
                // A new listener is added on every bindViewModel call on this control.
                vm.loadMoreListeners.add(FeedsPlaybackStateListener(this))
            }

            override fun onItemBound(itemCV: ListItemWrapper, itemVM: MixListItemCVM, hashId: Int) {
                super.onItemBound(itemCV, itemVM, hashId)
                // The !! throws if hashId has no child id; only ringtone feed children go on to
                // the auto-play check.
                val id = getChildIdAt(hashId)!!.toLong()
                if (id == ringtoneFeedHash.toLong()) {
                    maybeAutoPlay(itemCV.getChild<FeedItemControlView>(id)!!,
                            itemVM.getChild<FeedItemControlViewModel>(id)!!, hashId)
                }
            }

            private fun maybeAutoPlay(cv: FeedItemControlView, feedVM: FeedItemControlViewModel, hashId: Int) {
                // Both must hold: if item 0 was bound before loading ended, the flag stays armed
                // until position 0 is bound again, for example after scrolling back to the top.
                if (feedVM.positionInList == 0 && pendingAutoPlay) {
                    pendingAutoPlay = false
                    // Goes through the same path as a tap, so auto-play also counts as the first
                    // play.
                    handleFeedItemClick(cv, feedVM)
                }
            }

            override fun handleFeedItemClick(itemCV: FeedItemControlView, itemVM: FeedItemControlViewModel) {
                super.handleFeedItemClick(itemCV, itemVM)
                // Reaches the fragment's private fields through companion helpers, since this
                // nested class holds only a reference to the fragment.
                if (!isPlayStarted(layoutListener.fragment)) {
                    setPlayStarted(layoutListener.fragment, true)
                    MusicSheetPlayCountStore.incrementPlayCount(getMusicSheet(layoutListener.fragment))
                    getMusicSheet(layoutListener.fragment).logPlay()
                }
            }

            /**
             * Called from the nested playback state listener to arm auto-play.
             */
            fun setPendingAutoPlay(d: Boolean) {
                pendingAutoPlay = d
            }

            private class FeedsPlaybackStateListener(
                    private val listControl: MusicSheetFeedsListControl) : NetworkCallback {

                override fun onStateUpdate(noMore: Boolean, hasMore: Boolean) {
                    if (!noMore) {
                        return
                    }
                    // An empty list never arms auto-play. It is armed only if the player is
                    // not already loading or playing, and the next bind of the first ringtone item
                    // consumes it.
                    if (listControl.viewModel!!.itemCount > 0) {
                        if (!MusicListPlayer.getInstance().getController().isLoadingOrPlaying()) {
                            listControl.setPendingAutoPlay(true)
                        }
                    }
                }

                /**
                 * Result and error callbacks are ignored; only onStateUpdate can arm auto-play.
                 */
                override fun onResult(empty: Boolean, dirty: Boolean) {}
                override fun onError(firstPage: Boolean, error: Throwable?) {}
            }
        }
    }

    private fun initTitleAndRightButton() {
        setupTitleBar()
        setTitleBarTitle(ResourcesUtil.getString(R.string.music_sheet))
        val rightBtnView = rootView.findViewById<View>(R.id.rightBtnView)
        // The layout may lack the button, in which case the title bar is set up without it.
        if (rightBtnView != null) {
            // Shown only when the sheet type is not 2 and the sheet's user id equals the signed-in
            // user's id; otherwise it is hidden.
            if (musicSheet.type != 2 &&
                    viewModel.musicSheet.userInfo.userId == AccountManager.getInstance().userId) {
                rightBtnView.visibility = View.VISIBLE
                rightBtnView.setOnClickListener { showMusicSheetActions() }
            } else {
                rightBtnView.visibility = View.GONE
            }
        }
    }

    private fun showMusicSheetActions() {
        // The fragment may already be detached; the same check is repeated in each later callback
        // because the sheet and dialog can outlive attachment.
        if (activity == null) return
        val deleteString = SpannableString(ResourcesUtil.getString(R.string.music_sheet_action_delete))
        // Colors the whole delete label, from index 0 to its length.
        deleteString.setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.color_FF2D55)), 0, deleteString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = BottomOptionFragment.Builder()
        // Option ids are string resource ids, which the when below matches on.
        builder.addOption(BottomOptionFragment.OptionItem(R.string.music_sheet_action_delete, deleteString))
        builder.addOption(BottomOptionFragment.OptionItem(R.string.music_sheet_action_edit))
        builder.setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
            override fun onOptionClick(id: Int) {
                if (activity == null) return
                when (id) {
                    R.string.music_sheet_action_delete -> CommonAlertFragment.AlertBuilder()
                            .setDesc(R.string.sure_to_delete_musicsheet)
                            .setRightText(R.string.delete)
                            .setListener(object : CommonAlertFragment.AlertListener {
                                override fun onConfirm() {
                                    if (activity == null) return
                                    // The request shows a progress dialog and is bound to this
                                    // fragment's lifecycle; on success it posts the delete event,
                                    // shows a toast and closes this screen, and failures go to
                                    // ErrorConsumer.
                                    RxDisposables.add(ApiManager.apiService
                                            .deleteMusicSheet(viewModel.musicSheet.id)
                                            .withProgressDialog(activity)
                                            .compose(rxLifecycleProvider().bindToLifecycle<ApiResponse<ActionResponse>>())
                                            .subscribe(Consumer {
                                                RxEventBus.post(DeleteMusicSheetEvent(viewModel.musicSheet))
                                                ToastUtils.show(R.string.music_sheet_delete_success)
                                                finish()
                                            }, ErrorConsumer(activity)))
                                }

                                override fun onCancel() {
                                }
                            })
                            .build()
                            .show(activity!!)

                    R.string.music_sheet_action_edit -> {
                        // Hands the editor the same musicSheet object the view model holds, under
                        // "key_music_sheet".
                        val editFragment = FragmentArgs.putArgument(MusicSheetInfoEditFragment(), "key_music_sheet",
                                viewModel.musicSheet)
                        editFragment.setOnDismissListener(object : FrameFragment.OnDismissListener {
                            override fun onDismiss(fragment: FrameFragment) {
                                // Posted on every dismiss, whether or not anything was edited.
                                RxEventBus.post(UpdateMusicSheetEvent(viewModel.musicSheet))
                            }
                        })
                        editFragment.show(activity as FragmentActivity)
                    }
                }
            }
        })
        builder.build().show(activity!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored "musicsheet_commentContent" value by writing an empty string.
        PreferenceStore.putValue("musicsheet_commentContent", "")
    }

    /**
     * Accessors that let the nested list classes read and set the fragment's private state.
     */
    companion object {

        private fun isPlayStarted(fragment: MusicSheetDetailFragment): Boolean {
            return fragment.playStarted
        }

        private fun setPlayStarted(fragment: MusicSheetDetailFragment, playStarted: Boolean) {
            fragment.playStarted = playStarted
        }

        private fun getMusicSheet(fragment: MusicSheetDetailFragment): MusicSheet {
            return fragment.musicSheet
        }
    }
}
