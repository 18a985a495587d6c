/*
 * Shows a vertical, page-by-page feed for one home tab and ties it to the shared music player.
 * When the fragment becomes seen, it saves the player's mode, playlist, cookie and index, then
 * sets play mode 1. When it stops being seen, it restores that saved state and pauses. A lock flag
 * kept in the fragment arguments turns off pull-to-refresh and image paging, is posted on RxBus as
 * FeedsLock, and flips on each single tap. The list view and its model are built lazily, so they
 * need rootView and the "home_tab" argument before first use.
 */
package com.velbeno.ringtone.slideFeeds

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.DebugLog
import com.kwai.app.common.utils.StateLiveData
import com.kwai.app.component.music.MusicListPlayer as MusicComponent
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.common.rx.utils.RxBus
import com.kwai.kt.extensions.viewModel
import com.kwai.log.biz.PageLogger
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.ringtone.PreferenceHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.home.controlviews.feeds.AtlasFeedItemCVM
import com.velbeno.ringtone.slideFeeds.atlas.AtlasFeedItemPresenter
import com.velbeno.ringtone.util.DelayShowAble
import java.lang.ref.WeakReference

class HomeTabSlideFeedsFragment : Fragment(), NetworkCallback, DelayShowAble {

    /**
     * Event posted on RxBus only when the lock actually changes, carrying the new locked value.
     */
    class FeedsLock(private val locked: Boolean) {
        fun isLocked(): Boolean {
            return locked
        }
    }

    private var rootView: View? = null

    /**
     * Throws if the "home_tab" argument or its url is null; it is read once, when listCVM is first
     * built.
     */
    private fun homeTabUrl(): String {
        return (FragmentArgs.of(this).getArgument<HomeTab>("home_tab")!!).url!!
    }

    /**
     * Player snapshot written in onBeenSeen and replayed in onNotBeenSeen; it keeps these initial
     * values until the first entry.
     */
    private var savedPlayMode = 0L
    private var savedPlayList: LoadMorePageListCVM? = null
    private var savedPlayerArgs: Bundle? = null
    private var savedPlayIndex: Int = 0
    /**
     * Weakly holds the last tapped atlas item so that lock and unlock can switch its pager
     * scrolling without keeping the item alive; it stays null until the first tap.
     */
    private var atlasFeedItemRef: WeakReference<AtlasFeedItemCVM?>? = null
    /**
     * Starts at UNKNOWN, so neither onResume nor onPause replays visibility until onBeenSeen or
     * onNotBeenSeen has run once.
     */
    private val stateData = StateLiveData<DelayShowAble.State>(DelayShowAble.State.UNKNOWN)
    override fun getState(): StateLiveData<DelayShowAble.State> {
        return stateData
    }

    fun lockSlideFeeds() {
        // Returns early without a view, because building listCV dereferences rootView with !!.
        if (rootView == null) return
        // The state check turns repeated calls into no-ops, so FeedsLock(true) is posted once per
        // transition.
        if (!isSlideFeedsLocked()) {
            FragmentArgs.of(this).setArgument(SlideFeedsKeys.lockedArg(), true)
            listCV.refreshLayout.isEnabled = false
            atlasFeedItemRef?.get()?.atlasImagePagerCVM?.scrollEnabled?.value = false
            RxBus.post(FeedsLock(true))
        }
    }

    fun unlockSlideFeeds() {
        if (rootView == null) return
        if (isSlideFeedsLocked()) {
            FragmentArgs.of(this).setArgument(SlideFeedsKeys.lockedArg(), false)
            listCV.refreshLayout.isEnabled = true
            atlasFeedItemRef?.get()?.atlasImagePagerCVM?.scrollEnabled?.value = true
            RxBus.post(FeedsLock(false))
        }
    }

    /**
     * Reads the flag that lockSlideFeeds and unlockSlideFeeds write into the fragment arguments.
     */
    fun isSlideFeedsLocked(): Boolean {
        return FragmentArgs.of(this).getBoolArgument(SlideFeedsKeys.lockedArg())
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Reuses the view inflated earlier when the view is created again, so the lazy properties
        // bound to rootView keep pointing at live views.
        rootView = rootView ?: inflater.inflate(R.layout.frag_home_tab_slide_feeds, container, false)
        return rootView
    }

    private val firstShownTips by lazy {
        rootView?.findViewById<View>(R.id.firstShownTips)
    }

    private val listCVM by lazy {
        SlideFeedsFragment.SlideFeedsListCVM(homeTabUrl(), 5)
    }

    private val listCV by lazy {
        VideoPageListControlView(
                rootView!!.findViewById(R.id.verticalViewPager),
                rootView!!.findViewById(R.id.refreshLayout),
                rootView!!.findViewById(R.id.tipsContainer),
                0,
                object : AtlasFeedItemPresenter.SingleTapHandler {
                    // Tapping an item hides the first-shown tips and toggles the feed lock
                    override fun onSingleTap(
                            cv: AtlasFeedItemPresenter,
                            cvm: AtlasFeedItemCVM
                    ): Boolean {
                        // Saved before toggling so that lock and unlock can reach this item's
                        // image pager.
                        atlasFeedItemRef = WeakReference(cvm)
                        // A tap dismisses the tips for good; onViewCreated and onExitSlideMode
                        // read this key with a default of true.
                        PreferenceHelper.put(SlideFeedsKeys.tipsKey(), false)
                        firstShownTips?.visibility = View.GONE
                        if (isSlideFeedsLocked()) {
                            unlockSlideFeeds()
                        } else {
                            lockSlideFeeds()
                        }
                        return true
                    }
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the fragment as a load-more listener only when the list gets bound;
        // onDestroyView removes it again.
        if (viewModel().canBind()) {
            viewModel().bind(listCV, listCVM)
            listCVM.loadMoreListeners.add(this)
        }
        if (PreferenceHelper.getWithDefault(SlideFeedsKeys.tipsKey(), Boolean::class.java, true)) {
            firstShownTips?.visibility = View.VISIBLE
        } else {
            firstShownTips?.visibility = View.GONE
        }
        // If the fragment was already marked shown before its view existed, replay onBeenSeen so the
        // list view also receives it; onBeenSeen skips listCV while rootView is null.
        if (getState().value === DelayShowAble.State.SHOWN) {
            onBeenSeen()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume after onPause hid the feed enters it again, which captures the player state
        // anew.
        if (getState().value === DelayShowAble.State.HIDDEN) {
            onBeenSeen()
        }
    }

    override fun onPause() {
        super.onPause()
        if (getState().value === DelayShowAble.State.SHOWN) {
            onNotBeenSeen()
        }
    }


    override fun onBeenSeen() {
        DebugLog.log("onEnter")
        // Remember the player state on each entry so it can be restored on leave
        if (getState().value !== DelayShowAble.State.SHOWN) {
            savedPlayMode = PlayerControllerImp.getPlayMode()
            savedPlayList = MusicComponent.getInstance().playlist
            savedPlayerArgs = MusicComponent.getInstance().playerCookie
            savedPlayIndex = MusicComponent.getInstance().currentIndex
        }
        DebugLog.log("onEnter2")
        // Runs on every call, even when the state is already SHOWN.
        PlayerControllerImp.setPlayMode(1L);
        DebugLog.logEnd("onEnter2", null)
        DebugLog.logEnd("onEnter", null)
        if(rootView != null) {
            listCV.onBeenSeen()
        }
        getState().setValue(DelayShowAble.State.SHOWN)
    }

    override fun onNotBeenSeen() {
        DebugLog.log("onLeave")
        // Restores only after an entry saved state; from UNKNOWN or HIDDEN nothing is replayed.
        // For example, onPause after onBeenSeen reloads savedPlayList at savedPlayIndex with
        // savedPlayerArgs and then pauses playback.
        if (getState().value === DelayShowAble.State.SHOWN) {
            PlayerControllerImp.setPlayMode(savedPlayMode)
            MusicComponent.getInstance().playPage(savedPlayList, savedPlayIndex, savedPlayerArgs)
            MusicComponent.getInstance().player.pause()
        }
        DebugLog.logEnd("onLeave", null)
        if(rootView != null) {
            listCV.onNotBeenSeen()
        }
        // Setting HIDDEN is what lets the next onResume call onBeenSeen.
        getState().setValue(DelayShowAble.State.HIDDEN)
    }

    override fun onDestroyView() {
        listCVM.loadMoreListeners.remove(this)
        super.onDestroyView()
    }

    /**
     * Load-more callbacks are received but take no action.
     */
    override fun onResult(isFirst: Boolean, isRefreshing: Boolean) {

    }

    override fun onError(isFirst: Boolean, e: Throwable?) {

    }

    override fun onStateUpdate(isFirst: Boolean, isLoading: Boolean) {

    }

    /** Slide mode: the home bars are hidden around this feed. A feed the user locked keeps them. */
    fun shouldEnterSlideMode(): Boolean = !isSlideFeedsLocked()

    /**
     * Tips stay hidden while the home bars are hidden.
     */
    fun onEnterSlideMode() {
        firstShownTips?.visibility = View.GONE
    }

    /** The bars are back; the first-use tips show again until they have been dismissed once. */
    fun onExitSlideMode() {
        if (PreferenceHelper.getWithDefault(SlideFeedsKeys.tipsKey(), Boolean::class.java, true)) {
            firstShownTips?.visibility = View.VISIBLE
        }
    }

    /** Asks the home pager to show (visible) or hide its bars around the slide feed. */
    class SlideEvent(val visible: Boolean)

    init {
        /**
         * Attaches page logging under a fixed page name as soon as the fragment is constructed.
         */
        PageLogger.attach(this, "HOME_TAB_SLIDE_FEEDS")
    }
}
