/*
 * Fills the conversation list from the IM SDK rather than from a paged server API. The first load
 * goes through createRequest, which asks the SDK for the list and emits it as a single page with
 * no more pages. While bound, the view model listens for conversation changes. Each add or update
 * fetches the full list again and replaces the stored data before pushing it to the list live
 * data. The listener is registered in onBind and removed in onCleared.
 */
package com.velbeno.ringtone.notice.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.imsdk.ConversationCallback
import com.kwai.imsdk.ConversationInfo
import com.kwai.imsdk.ConversationListener
import com.kwai.imsdk.KwaiIMManager
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.exception.AppException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ConversationLCVM : PageListControlViewModel2<SimpleItemViewModel<ConversationInfo>, ConversationInfo>(), ConversationListener {

    override fun createChild(id: Long): SimpleItemViewModel<ConversationInfo> {
        return SimpleItemViewModel(idToItemMap[id]!!)
    }

    override fun onConversationAdded(type: Int, list: MutableList<ConversationInfo>?) {
        loadConversations()
    }

    override fun onConversationUpdated(type: Int, list: MutableList<ConversationInfo>?) {
        loadConversations()
    }

    override fun createRequest(): Observable<out CursorResponse<ConversationInfo>> {
        // ConversationSubscriber holds no state, so one object serves every subscription; each
        // subscribe makes its own SDK call.
        return Observable.create(ConversationSubscriber)
    }

    override fun onBind() {
        super.onBind()
        KwaiIMManager.getInstance().addConversationListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        KwaiIMManager.getInstance().removeConversationListener(this)
    }

    /**
     * Passes the same first argument, 0, as the initial request. It reuses the existing data list
     * object: clears it, then refills it, so updates replace items rather than append them.
     */
    fun loadConversations() {
        KwaiIMManager.getInstance().getConversationList(0, object : ConversationCallback<List<ConversationInfo>>() {
            override fun onSuccess(list: List<ConversationInfo>?) {
                val items = getDataList()
                items.clear()
                // A null result leaves the list empty, and that empty list is still posted.
                list?.let {
                    items.addAll(it)
                }
                getListLiveData().setValue(items)
            }

            // On error nothing is posted, so the list keeps its previous contents.
            override fun onError(errorCode: Int, message: String?) {
            }
        })
    }

    private object ConversationSubscriber: ObservableOnSubscribe<CursorResponse<ConversationInfo>> {

        override fun subscribe(emitter: ObservableEmitter<CursorResponse<ConversationInfo>>) {
            KwaiIMManager.getInstance().getConversationList(0, object : ConversationCallback<List<ConversationInfo>>() {
                override fun onSuccess(list: List<ConversationInfo>?) {
                    emitter.onNext(
                        ConversationListResponse(list ?: arrayListOf())
                    )
                    emitter.onComplete()
                }

                override fun onError(errorCode: Int, message: String?) {
                    // tryOnError does not route the error to RxJava's global handler when the
                    // stream has already been disposed or terminated.
                    emitter.tryOnError(AppException(errorCode, message))
                }
            })
        }
    }

    class ConversationListResponse(private val inputItems: List<ConversationInfo>) : CursorResponse<ConversationInfo> {

        override fun getItems(): List<ConversationInfo> {
            return inputItems
        }

        // The whole list arrives in one page, so paging ends after it.
        override fun hasMore(): Boolean {
            return false
        }

        /**
         * Returns an empty cursor, since hasMore never allows a next page.
         */
        override fun getCursor(): String {
            return ""
        }
    }
}
