/*
 * Supplies the home channel tabs, cached in preferences under "channelListCache_1.4.3". When a
 * cache exists, loadTabs emits the cached tabs at once. It also starts a background fetch that
 * rewrites the cache and posts ChannelListUpdatedEvent only if the data changed. Without a cache,
 * loadTabs waits for the network, falls back to two built-in tabs on error, and stores the result
 * through TabsCacheWriter. hasAtlasTab looks only at the cached tabs.
 */
package com.velbeno.ringtone.pref.channel

import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.subscribeAndForget
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.api.Gsons
import com.velbeno.ringtone.entity.HomeTab
import com.velbeno.ringtone.response.HomeTabListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

object ChannelRepository {

    fun hasAtlasTab(): Boolean {
        // Returns false when there is no cache, no tab list, or no tab url containing
        // "list/atlas".
        return PreferenceStore.getValue("channelListCache_1.4.3", HomeTabListResponse::class.java)?.tabs?.any { it.url?.contains("list/atlas") == true }
                ?: false
    }

    fun loadTabs(): Observable<MutableList<HomeTab>?> {
        val response = PreferenceStore.getValue("channelListCache_1.4.3", HomeTabListResponse::class.java)

        //如果有缓存，直接获取最新数据，对比差异，更新缓存，并发布消息通知频道页面更新
        if (response != null) {
            // The inner fetch is started and not awaited, so the returned stream emits the cached
            // response without waiting for the network.
            return Observable.fromCallable {
                        ApiManager.apiService.getHomeTabs()
                                .map(ModelUnwrapper())
                                .doOnNext {
                                    //对比频道数据是否有修改，如果有修改，缓存并通知频道页面刷新
                                    if (Gsons.GSON.toJson(it) != Gsons.GSON.toJson(response)) {
                                        // Change is detected by comparing JSON text, so any
                                        // differing field, including tab order, triggers the
                                        // rewrite and event.
                                        PreferenceStore.putValue("channelListCache_1.4.3", it)
                                        RxEventBus.post(ChannelListUpdatedEvent(it))
                                    }
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribeAndForget()
                        response
                    }
                    .map(TabsExtractor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        //如果是第一次加载频道数据，接口错误的情况下，初始化默认的频道数据
        return ApiManager.apiService.getHomeTabs()
                .map(ModelUnwrapper())
                .onErrorResumeNext(defaultTabs())
                .map(TabsCacheWriter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The fallback is also cached by TabsCacheWriter, so the next call takes the cached branch and
     * refreshes from the network.
     */
    private fun defaultTabs(): Observable<HomeTabListResponse> {
        val homeTabListResponse = HomeTabListResponse()

        val tabs = ArrayList<HomeTab>()
        val tab1 = HomeTab().apply {
            name = "推荐"
            type = 2
            style = 1
            url = "/rest/rtc/feed/reco/v2"
        }
        val tab2 = HomeTab().apply {
            name = "最热"
            type = 3
            style = 2
            url = "/rest/rtc/top/list/hot"
        }
        tabs.add(tab1)
        tabs.add(tab2)
        homeTabListResponse.tabs = tabs
        return Observable.just(homeTabListResponse)
    }

    class ChannelListUpdatedEvent(val homeTabsResponse: HomeTabListResponse)
}
