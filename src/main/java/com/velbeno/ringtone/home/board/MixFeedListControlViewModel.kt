/*
 * Feeds a paged mixed list by requesting the tab's url with the user id, the previous cursor and a
 * page size, then unwrapping the response into playable items. A url containing the mock atlas
 * path skips the API and returns a locally built list. resetData seeds the list and the cursor
 * from data already in hand, so the next request continues from that cursor.
 */
package com.velbeno.ringtone.home.board

import com.kwai.app.component.music.PlayableItem
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.AtlasStoreItem
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.home.controlviews.feeds.PlayableFeedsListControlViewModel
import com.velbeno.ringtone.home.playlist.toPlayable
import com.velbeno.ringtone.play.PlayableResponseTransformer
import com.velbeno.ringtone.play.PlayableListResponse
import io.reactivex.Observable
import kotlin.random.Random

open class MixFeedListControlViewModel(val url: String?, private val pageCount: Int) :
        PlayableFeedsListControlViewModel() {

    fun resetData(pCursor: String?, initialList: List<Any>) {
        val oldPlayables = getItems2()
        val newPlayables = ArrayList(oldPlayables)
        initialList.forEach {
            if (!oldPlayables.contains(it)) {
                newPlayables.add(it)
            }
        }
        dataSource.value = newPlayables
        lastResponse = (object : CursorResponse<Any> {
            override fun getItems(): List<Any> = initialList

            override fun getCursor(): String = pCursor ?: ""

            override fun hasMore(): Boolean = true

        })
    }

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        if (this.url != null && this.url.contains("/mock/atlas")) {
            return mockAtlasFeeds()
        }
        // The first page, or a missing previous response, sends a null cursor; otherwise the last
        // cursor is passed on.
        val s: String? = (if (isFirstPage() || lastResponse == null) null else lastResponse?.getCursor())
        // The new-device flag defaults to true when it has never been stored.
        return ApiManager.apiService.fetchMixFeeds(this.url, AccountManager.instance.userId, s,
                this.pageCount, PreferenceStore.getBooleanWithDefault("newDevice", true))
                .map(ModelUnwrapper())
                .compose(PlayableResponseTransformer())
    }

    // 生成本地模拟的图集数据
    private fun mockAtlasFeeds(): io.reactivex.Observable<PlayableListResponse<PlayableItem<AtlasFeed>>> {
        // Builds 101 feeds, numbered 0 through 100 inclusive, each with a generated id and title
        // and a fixed author id.
        val response = PlayableListResponse<PlayableItem<AtlasFeed>>()
        response.pcursor = "no_more"
        for (i in 0..100) {
            response.feeds.add(
                (AtlasFeed()).run {
                    this.id = "atlas_" + i
                    this.author = UserProfile().apply {
                        this.userId = "100000"
                    }
                    this.title = "atlas $i"
                    // nextInt(10) returns 0 to 9 and the loop is inclusive, so each feed gets 1 to
                    // 10 image items.
                    val size = Random.nextInt(10)
                    for (j in 0..size) {
                        this.atlasStoreItems.add(AtlasStoreItem().apply {
                            this.width = 800
                            this.height = 800
                            this.cdnList.add(CdnNode().apply {
                                this.cdn = "mock"
                                this.url = "http://img.example/ufile/atlas/MTI2MzE2NTYyMF8yMzEwMDYxMDMyNF8xNTgxMDc2OTE3NDgz_0.webp"
                            })
                        })
                    }
                    this.musicStoreParam.duration = 17089L
                    this.musicStoreParam.cdnList = arrayOf(CdnNode().apply {
                        this.cdn = "ali"
                        this.url = "http://audio.example/bs2/ringtoneMusic/ringtone_5xqgxcced8mik5i_trs.aac"
                    })
                    this.toPlayable()
                }
            )
        }
        return Observable.just(response)
    }

}
