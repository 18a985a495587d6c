package com.kwai.app.component.music.controlviews

import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import io.reactivex.Observable

/**
 * This class serves a fixed list as a single page. The cursor never changes, and hasMore reflects
 * this list's own hasMoreItems.
 */
class FakeFeedListVM(val playableItems: List<PlayableItem<Any>>) : LoadMorePageListCVM() {

    override fun fetchFeed(): Observable<out CursorResponse<Any>> {
        return Observable.just(object : CursorResponse<Any> {
            override fun getItems(): List<PlayableItem<Any>> {
                return playableItems
            }

            override fun hasMore(): Boolean {
                return hasMoreItems()
            }

            override fun getCursor(): String {
                return "no_more"
            }
        })
    }

    /**
     * Each data item gets a plain BaseViewModel with no state.
     */
    override fun createDataViewModel(dataItem: Any, index: Int): BaseViewModel {
        return BaseViewModel()
    }
}
