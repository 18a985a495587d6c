/*
 * Wraps another load-more page list, sending its requests and item view-model creation to that
 * list, and syncs items between the two in whichever direction keeps the longer matching list.
 */
package com.kwai.app.component.music

import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import io.reactivex.Observable

class PlayerMockPageListControlViewModel(private val originPageListCVM: LoadMorePageListCVM) : LoadMorePageListCVM() {
    init {
        selectPageList()
    }

    fun getOrigin() : LoadMorePageListCVM {
        return originPageListCVM
    }

    fun selectPageList() {
        // Nothing syncs until the wrapped list has received a response.
        if (originPageListCVM.lastResponse !== null) {
            // E.g. wrapped list 20 items, this 30, same first PlayableItem: the wrapped list takes
            // these 30; otherwise this copies the wrapped list.
            if (originPageListCVM.itemCount <= itemCount && originPageListCVM.itemsOfType(PlayableItem::class.java).firstOrNull() == itemsOfType(PlayableItem::class.java).firstOrNull()) {
                originPageListCVM.copyFrom(this)
            } else {
                copyFrom(originPageListCVM)
            }
        }
    }

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        return originPageListCVM.createRequest()
    }

    override fun createViewModel(dataItem: Any, position: Int): BaseViewModel {
        return originPageListCVM.createViewModel(dataItem, position)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
