/*
 * Wraps an in-memory list of playable items in the paging list model, so that code expecting a
 * page list can use a fixed list.
 */
package com.kwai.app.component.music.controlviews

import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import io.reactivex.Observable

/**
 * This class serves a fixed list as a single page with no more pages after it.
 */
class FakeFeedListVM(val playableItems: List<PlayableItem<Any>>) : LoadMorePageListCVM() {

    /**
     * Emits a single response right away. hasMore is false, and the cursor is a constant string,
     * so no later page is described.
     */
    override fun createRequest(): Observable<out CursorResponse<Any>> {
        return Observable.just(object : CursorResponse<Any> {
            override fun getItems(): List<PlayableItem<Any>> {
                return playableItems
            }

            override fun hasMore(): Boolean {
                return false
            }

            override fun getCursor(): String {
                return "no_more"
            }
        })
    }

    /**
     * Every row gets a plain BaseViewModel, whatever its item type.
     */
    override fun createViewModel(dataItem: Any, itemType: Int): BaseViewModel {
        return BaseViewModel()
    }
}
