/*
 * Shows a vertically paged, pull-to-refresh feed of playable items that loads further pages from a
 * request URL and opens at a chosen position and image index. Callers set the arguments and the
 * initial list before the view is created. onViewCreated seeds the list model with the cursor and
 * items, binds it to the pager view and subscribes to its load updates. While the view exists it
 * changes the player's play mode and keeps the music player's previous playlist, cookie and index,
 * which onDestroyView hands back before pausing.
 */
package com.velbeno.ringtone.slideFeeds

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.MusicListPlayer as MusicPlayerManager
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.kt.extensions.viewModelProvider
import com.kwai.log.biz.PageLogger
import com.kwai.widget.common.AppTipsContentContainer
import com.kwai.kt.extensions.fragmentArguments as argumentHelper
import com.kwai.kt.extensions.putSerializableArg as setArgument
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.meida.PlayerControllerImp
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.board.MixFeedListControlViewModel
import com.velbeno.ringtone.home.controlviews.feeds.AtlasFeedItemCVM
import com.velbeno.ringtone.widget.VerticalViewPager

class SlideFeedsFragment : ImmersiveFrameFragment(), NetworkCallback {
    override val isSwipeLockEnabled: Boolean
        get() = false

    private var rootView: View? = null
    private var savedPlayMode: Long = 0L

    /**
     * These three are captured in onViewCreated and passed to playPage in onDestroyView.
     */
    private var pageListCVM: LoadMorePageListCVM? = null
    private var playerArgs: Bundle? = null
    private var playerIndex: Int = 0

    fun setRequestUrl(url: String) = setArgument("requestUrl", url)

    private fun getRequestUrl(): String {
        // The !! throws if setRequestUrl was not called before the list model is first created.
        return argumentHelper().getStringArgument("requestUrl")!!
    }

    /**
     * Negative indexes are clamped, so -3 is stored as 0.
     */
    fun setInitialImageIndex(index: Int) = setArgument("initialImageIndex", Math.max(index, 0))

    private fun getInitialImageIndex(): Int {
        return argumentHelper().getIntArgument("initialImageIndex", 0)
    }

    fun setInitialPosition(index: Int) = setArgument("initialPosition", index)

    private fun getInitialPosition(): Int {
        return argumentHelper().getIntArgument("initialPosition", 0)
    }

    fun setPCursor(pCursor: String) = setArgument("pCursor", pCursor)

    fun getPCursor(): String? {
        return argumentHelper().getStringArgument("pCursor")
    }

    fun setPageCount(count: Int) = setArgument("pageCount", count)

    fun getPageCount(): Int {
        // Defaults to 5 pages when setPageCount was never called.
        return argumentHelper().getIntArgument("pageCount", 5)
    }

    /**
     * Holds the list passed to setInitialList until binding, then is replaced by the model's
     * playable items after each load update.
     */
    private var items: MutableList<PlayableItem<*>> = ArrayList()

    fun setInitialList(initialList: List<PlayableItem<*>>): SlideFeedsFragment {
        // Appends rather than replaces, so two calls accumulate both lists.
        items.addAll(initialList)
        return this
    }

    fun getItems(): List<PlayableItem<*>> {
        return items
    }

    /**
     * Built lazily on first access in onViewCreated, so the URL, page count and positions must be
     * set as arguments before then.
     */
    private val feedListCVM by lazy {
        val listCVM = SlideFeedsListCVM(getRequestUrl(), getPageCount())
        // The item at the initial position opens on the initial image
        listCVM.itemCallback = { atlasFeedItemCVM ->
            if (listCVM.indexOf2(atlasFeedItemCVM.item) == getInitialPosition()) {
                atlasFeedItemCVM.atlasImagePagerCVM.currentIndex.value = getInitialImageIndex()
            }
        }

        listCVM
    }

    /**
     * Needs rootView to be non-null, so it is first used only after onCreateView has inflated it.
     */
    private val listCV by lazy {
        VideoPageListControlView(rootView!!.findViewById<VerticalViewPager>(R.id.verticalViewPager),
                rootView!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout),
                rootView!!.findViewById<AppTipsContentContainer>(R.id.tipsContainer),
                getInitialPosition())
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A retained rootView is reused when the view is created again, so the layout is inflated
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_slide_feeds, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (viewModelProvider.canBind()) {
            // The stored cursor and items seed the model, so a recreated view continues from the
            // last state that onStateUpdate saved.
            feedListCVM.resetData(getPCursor(), items)
            viewModelProvider.bind(listCV, feedListCVM)
            feedListCVM.loadMoreListeners.add(this)
        }
        // Player state is saved here and restored in onDestroyView
        savedPlayMode = PlayerControllerImp.getPlayMode()
        PlayerControllerImp.setPlayMode(1L)

        // The player's state is read before this page plays anything, so the earlier playlist can
        // be brought back.
        pageListCVM = MusicPlayerManager.getInstance().playlist
        playerArgs = MusicPlayerManager.getInstance().playerCookie
        playerIndex = MusicPlayerManager.getInstance().currentIndex

        view.findViewById<View>(R.id.leftBtnView).setOnClickListener {
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // The pager is told it is visible on resume and hidden on pause.
        listCV.onBeenSeen()
    }

    override fun onPause() {
        super.onPause()
        listCV.onNotBeenSeen()
    }

    override fun onDestroyView() {

        PlayerControllerImp.setPlayMode(savedPlayMode)

        feedListCVM.loadMoreListeners.remove(this)

        // Reinstalls the saved playlist at the saved index before the pause below.
        MusicPlayerManager.getInstance().playPage(pageListCVM, playerIndex, playerArgs)

        // 离开页面，列表可能停止播放
        MusicPlayerManager.getInstance().player.pause()

        super.onDestroyView()
    }

    /**
     * Load errors are ignored here.
     */
    override fun onError(isRefresh: Boolean, error: Throwable?) {

    }

    override fun onStateUpdate(isRefresh: Boolean, hasMore: Boolean) {
        /**
         * 更新列表
         */
        items = feedListCVM.itemsOfType(PlayableItem::class.java).toMutableList()
        // Saving the next cursor as an argument lets a recreated view resume paging from it.
        setPCursor(feedListCVM.nextCursor() ?: "")

    }

    override fun onResult(isRefresh: Boolean, hasMore: Boolean) {

    }

    /**
     * Adds de-duplicating merges and a per-item creation hook to the mixed feed list model.
     */
    class SlideFeedsListCVM(url: String, pageCount: Int) : MixFeedListControlViewModel(url, pageCount) {
        var itemCallback: ((AtlasFeedItemCVM) -> Unit)? = null

        override fun mergeItems(responseData: List<Any>, isRefresh: Boolean): List<Any> {
            // Ordered set drops duplicate items
            val linkedHashSet = mutableSetOf<Any>()
            // The current items come first and the response follows, so existing entries keep
            // their place (the pager's pages look their items up; a dropped one has none).
            linkedHashSet.addAll(getItems2())
            // For example, current items [A, B] and a response [B, C] merge to [A, B, C].
            linkedHashSet.addAll(responseData)
            return ArrayList(linkedHashSet)
        }

        /**
         * The base class builds the view model, and only atlas items are passed to itemCallback.
         */
        override fun createViewModel(dataItem: Any, position: Int): BaseViewModel {
            val item = super.createViewModel(dataItem, position)
            if (item is AtlasFeedItemCVM) {
                itemCallback?.invoke(item)

            }
            return item
        }


    }

    init {
        // The page name is registered when the fragment is constructed, before any lifecycle call.
        PageLogger.setPageName(this, "SLIDE_FEEDS")
    }

}
