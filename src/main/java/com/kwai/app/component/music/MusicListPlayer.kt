/*
 * Wraps a shared BaseMusicPlayer in one process-wide list player that binds a paged list of
 * PlayableItem objects to the controller and passes the controller's events on to weakly held
 * listeners. The companion's attach must run before SINGLETON is first read; its many accessors
 * all return that one object or its controller. setMusicList builds a
 * PlayerMockPageListControlViewModel over the page list, and this model is the source of
 * getPlaylist and of every current-item lookup, which matches by music rather than by index.
 * registerListeners turns controller streams into callbacks, tracking the last notified list and
 * item so that each callback gets both the old and the new value.
 */
package com.kwai.app.component.music

import android.annotation.SuppressLint
import android.os.Bundle
import com.velbeno.utility.Log
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.app.component.music.adapter.isMusicMatched
import com.kwai.app.component.music.adapter.loadMusicList
import com.kwai.app.component.music.adapter.getMusicId
import com.kwai.app.component.music.adapter.toMusic
import com.kwai.common.rx.utils.cast
import com.kwai.common.rx.utils.MapConverter
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.utils.weak.listener.WeakListenerHolder
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 音乐列表播放管理类
 *
 */
class MusicListPlayer @SuppressLint("SharedPreferencesObtain") private constructor(
        @get:JvmName("controllerValue") val controller: BaseMusicPlayer
): MusicPlayerCallbacks {

    companion object {
        /**
         * Read once, when SINGLETON is created; calling attach after that does not change the
         * singleton's controller, though getBasePlayer returns the newer value.
         */
        var sharedController: BaseMusicPlayer? = null

        /**
         * 设置共享的 MusicPlayer
         */
        fun attach(controller: BaseMusicPlayer) {
            this.sharedController = controller
        }

        /**
         * 单例对象
         */
        val SINGLETON by lazy {
            // The !! throws if attach has not been called before the first read of the singleton.
            MusicListPlayer(sharedController!!)
        }

        private const val PLAY_MODE_KEY = "playModeOrdinal"

        @JvmStatic
        fun getInstance(): MusicListPlayer = SINGLETON

        val instance: MusicListPlayer
            @JvmName("instanceValue") get() = SINGLETON

        @JvmStatic
        fun instance(): MusicListPlayer = SINGLETON

        @JvmStatic
        fun getListPlayer(): MusicListPlayer = SINGLETON

        @JvmStatic
        fun player(): MusicListPlayer = SINGLETON

        @JvmStatic
        fun getBasePlayer(): BaseMusicPlayer? = sharedController

        val controller: BaseMusicPlayer
            @JvmName("controllerValue") get() = SINGLETON.controller

        fun getController(): BaseMusicPlayer = SINGLETON.controller

        @JvmStatic
        fun setPlayer(controller: BaseMusicPlayer) = attach(controller)

        @JvmStatic
        fun getPlayModeKey(): String = PLAY_MODE_KEY

        fun getPlayer(): MusicListPlayer = SINGLETON
    }

    /** Listeners told when the current item changes (either callback form). */
    class ItemListeners : WeakListenerHolder<Any>() {
        fun observe(owner: Any, listener: Any) = add(owner, listener)

        fun observeFresh(owner: Any, listener: Any) = add(owner, listener)

        fun removeObservers(owner: Any) = removeListener(owner)

        fun removeObserver(owner: Any) = removeListener(owner)
    }

    val itemListeners = ItemListeners()

    /** The current-item listeners under the names the playlist screens use. */
    val currentItemObservable get() = itemListeners

    val currentItemValue get() = itemListeners

    fun getItemChangeNotifier() = itemListeners

    val player: BaseMusicPlayer
        @JvmName("playerValue") get() = controller

    fun getPlayer(): BaseMusicPlayer = controller

    val playbackEngine: BaseMusicPlayer
        get() = controller

    val callbacks: WeakListenerHolder<MusicPlayerCallbacks.PlayableItemChangeListener>
        get() = playingListeners

    /**
     * 音乐列表监听器
     */
    val musicListListeners = WeakListenerHolder<MusicPlayerCallbacks.MusicListChangeListener>()
    /**
     * 播放音乐变化监听器
     */
    @get:JvmName("playingListenersValue")
    val playingListeners = WeakListenerHolder<MusicPlayerCallbacks.PlayableItemChangeListener>()

    fun getPlayingListeners() = playingListeners

    fun getController(): BaseMusicPlayer = controller

    fun controller(): BaseMusicPlayer = controller
    /**
     * 播放模式变化监听器
     */
    val playModeListeners = WeakListenerHolder<MusicPlayerCallbacks.PlayModeChangeListener>()
    /**
     * 播放完成监听器
     */
    val completionListeners = WeakListenerHolder<IMediaPlayer.OnCompletionListener>()
    /**
     * 播放页 viewModel
     */
    private var mockViewModel: PlayerMockPageListControlViewModel? = null
    /**
     * 播放列表对象
     */
    private var pageList: LoadMorePageListCVM? = null

    /**
     * Must stay below playingListeners and mockViewModel, because the holder's init adds itself to
     * playingListeners and calls getCurrentItem while this object is still being built.
     * mockViewModel is still null at that point, so the holder's first item is null.
     */
    val stateHolder = MusicPlayerStateHolder(this)

    val stateModel: MusicPlayerStateHolder
        get() = stateHolder

    val viewModel by lazy { MusicPlayerViewModel(this) }

    /**
     * 当前播放音乐的 PlayableItem 对象
     */
    private var notifiedItem: PlayableItem<*>? = null
    /**
     * 上次通知监听器时的播放列表数据
     */
    private var notifiedList: List<PlayableItem<Any>> = ArrayList()
    /**
     * 维护的 `PlayableItem` 映射表 (以 ID 作为 key)
     */
    private val itemsById = HashMap<String, PlayableItem<Any>>()

    init {
        // registerListeners runs here; every further call subscribes to each stream again.
        registerListeners()
    }

    /**
     * 注册监听事件
     */
    fun registerListeners() {
        // 注册列表变化
        RxRequests.subscribe(controller.registerListChanged()) {
            // notifiedList still holds the snapshot from the previous notification, so listeners get
            // old and new lists; it is replaced only after all of them ran.
            val newList = getPlaylist()
            // The loop runs over a copy, so a listener may add or remove listeners during the
            // callback without affecting this pass.
            for (listener in musicListListeners.listenersCopy) {
                listener.onMusicListChanged(notifiedList, newList)
            }
            notifiedList = newList
        }
        // 注册当前音乐变化
        RxRequests.subscribe(controller.registerCurrentChanged()) {
            if (!it.isCurrentChanged) return@subscribe
            val targetMusic = controller.current ?: return@subscribe
            // If the new current music is not in the playlist, no listener is told and notifiedItem
            // keeps its previous value.
            val item: PlayableItem<Any>? = getPlaylist().firstOrNull {
                it.isMusicMatched(targetMusic)
            }
            if (item != null) {
                for (listener in playingListeners.listenersCopy) {
                    listener.onPlayableItemChanged(notifiedItem, item)
                }
                for (listener in itemListeners.listenersCopy) {
                    // Only these two interfaces are called; any other object stored in
                    // itemListeners is skipped without error.
                    when (listener) {
                        is MusicCallbacks.PlayableChangeListener -> listener.onChanged(notifiedItem, item)
                        is PlayerCallbacks.ItemChangeListener -> listener.onItemChanged(notifiedItem, item)
                    }
                }
                notifiedItem = item
            }
        }
        // 播放模式变化
        RxRequests.subscribe(controller.registerPlayModelChanged()) {
            for (listener in playModeListeners.listenersCopy) {
                listener.onPlayModeChanged(it.playMode)
            }
        }
        // 播放状态变化 (完成时)
        RxRequests.subscribe(RxEventBus.observe<MusicPlayer.PlayerStateChanged>()) {
            // Listeners receive null in place of an IMediaPlayer, so they must not dereference the
            // argument.
            if (it.state == 31) {
                for (listener in completionListeners.listenersCopy) {
                    listener.onCompletion(null)
                }
            }
        }
    }

    /**
     * 获取所有播放列表
     */
    fun getPlaylist(): List<PlayableItem<Any>> {
        // Returns an empty list when no model is set, for example before setMusicList or after it
        // is called with null, so callers never get null.
        return mockViewModel?.itemsOfType(PlayableItem::class.java)?.cast() ?: java.util.ArrayList()
    }

    /**
     * 设置播放列表
     */
    override fun setMusicList(
            pageList: LoadMorePageListCVM?,
            index: Int,
            extra: Bundle?
    ) {
        Log.d(javaClass.simpleName, "setMusicList")
        // Clears the map and the model and resets the controller, so getPlaylist is then empty and
        // current-item lookups return null or -1.
        if (pageList == null) { // 清空播放列表
            this.pageList = null
            this.mockViewModel = null
            itemsById.clear()
            this.controller.update(ResetPlayerUpdate(), 0)
            return
        }
        // Passing the same page list object again keeps the existing model and only reselects it;
        // a different object gets a new model.
        if (this.pageList != pageList) {
            this.pageList = pageList
            mockViewModel = PlayerMockPageListControlViewModel(pageList)
        } else {
            mockViewModel?.selectPageList()
        }
        itemsById.clear()
        pageList.itemsOfType(PlayableItem::class.java).forEach {
            // The key is the music id as a string, so a later item with the same id replaces an
            // earlier one.
            itemsById[it.getMusicId().toString()] = MapConverter.convert(it)
        }
        // A null extra keeps the previous bundle. The SOURCE_PAGE entry is then written into
        // whichever bundle is kept, including one passed in by the caller.
        controller.extra = extra ?: controller.extra
        controller.extra.putString("SOURCE_PAGE", BizLogProxy.getPageName())
        loadMusicList(controller, mockViewModel!!, index)
    }

    /**
     * 获取所有播放列表
     */
    override fun getAllItems(): List<PlayableItem<Any>> {
        return getPlaylist()
    }

    val allItems: List<PlayableItem<Any>>
        @JvmName("allItemsValue") get() = getPlaylist()

    /**
     * 获取 `PlayableItem` 初始数据列表
     * 该列表中包含与播放列表对应的初始 Item
     */
    fun getPlayDataItems(): List<PlayableItem<Any>> {
        // Each play-data entry is looked up under both its onlineId and its localId, and misses
        // are dropped. For example, an entry with onlineId 5 and localId 7, where only "5" is in
        // the map, gives one item; if both are in the map it gives two. Results keep the order of
        // the play data.
        return controller.getPlayDataList().flatMap {
            arrayListOf(
                    itemsById[it.onlineId.toString()],
                    itemsById[it.localId.toString()]
            )
        }.filterNotNull()
    }

    /**
     * 获取当前音乐
     */
    override fun getCurrentItem(): PlayableItem<Any>? {
        val current = controller.current ?: return null
        // Looks the item up by matching music rather than by position, so it returns null when the
        // current music is not in the playlist.
        return getPlaylist().firstOrNull {
            it.isMusicMatched(current)
        }
    }

    val currentPlayable: PlayableItem<Any>?
        @JvmName("currentPlayableValue") get() = getCurrentItem()

    fun getCurrentPlayable(): PlayableItem<Any>? = getCurrentItem()

    val currentItem: PlayableItem<Any>?
        @JvmName("currentItemValue") get() = getCurrentItem()

    fun currentItem(): PlayableItem<Any>? = getCurrentItem()

    val currentIndex: Int
        @JvmName("currentIndexValue") get() = getCurrentIndex()

    val playlist: LoadMorePageListCVM?
        get() = pageList

    val playerCookie: Bundle
        get() = getExtra()

    fun playPage(pageList: LoadMorePageListCVM?, index: Int, extra: Bundle?) = setMusicList(pageList, index, extra)

    /**
     * 获取当前音乐位置
     */
    fun getCurrentIndex(): Int {
        // Returns -1 both when there is no current music and when the current music is not in the
        // playlist.
        val current = controller.current ?: return -1
        return getPlaylist().indexOfFirst {
            it.isMusicMatched(current)
        }
    }

    /**
     * 获取播放页 viewModel
     */
    fun getPageListViewModel(): PlayerMockPageListControlViewModel? = mockViewModel

    val pageListViewModel: PlayerMockPageListControlViewModel?
        @JvmName("pageListViewModelValue") get() = mockViewModel

    /**
     * 获取播放列表
     */
    fun getPageList(): LoadMorePageListCVM? = pageList

    /**
     * 获取播放器携带数据
     */
    fun getExtra(): Bundle = controller.extra

    /**
     * 停止播放
     */
    fun stopPlayback() {
        this.controller.pause()
    }

    /**
     * 恢复播放
     */
    fun startPlayback() {
        this.controller.start()
    }

    /**
     * 播放指定歌曲
     */
    @SuppressLint("RxJavaEmptyErrorConsumer", "CheckResult")
    override fun playItem(item: PlayableItem<*>?, playWhenReady: Boolean) {
        val it = item ?: return
        // Does nothing if the item is null or cannot be converted. The current music is set before
        // start, so playback begins on the new item.
        val music = it.toMusic() ?: return
        this.controller.current = music
        if(playWhenReady) {
            this.controller.start()
        }
    }

    /**
     * 播放音乐变化监听器
     */
    override val playingChangeListeners: WeakListenerHolder<MusicPlayerCallbacks.PlayableItemChangeListener>
        get() = playingListeners

}
