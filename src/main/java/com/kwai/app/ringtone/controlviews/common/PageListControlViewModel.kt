/*
 * Cursor-paged list model that runs requests with RxJava on the io scheduler and updates items on
 * the main thread. refresh replaces the list, while loadNextPage keeps it and appends. Both tell
 * listeners that a load started, and the response handlers or dispatchError report the outcome.
 * The handlers set response and refresh clears it; isFirstPage, hasMore2, cursor2 and llsid all
 * read it.
 */
package com.kwai.app.ringtone.controlviews.common

import com.kwai.retrofit.response.CursorResponse
import com.velbeno.paging.PageListener
import com.velbeno.ringtone.response.LlsidProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

abstract class PageListControlViewModel<T> : ListControlViewModel<T>() {
    var response: CursorResponse<T>? = null
    var disposable: Disposable? = null
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is iterating.
     */
    val listeners: MutableList<PageListener> = CopyOnWriteArrayList()

    /**
     * Returns an empty string when there is no response yet, when the response does not provide an
     * LLSID, or when its LLSID is null.
     */
    val llsid: String
        get() {
            val response = response
            if (response is LlsidProvider) {
                return response.getLLSID() ?: ""
            }

            return ""
        }

    val cursor2: String?
        get() = response?.cursor

    class RefreshResponseHandler<U>(private val model: PageListControlViewModel<U>) : Consumer<Any> {
        override fun accept(data: Any) {
            data as CursorResponse<U>
            // Captured before response is assigned, because that assignment makes isFirstPage
            // false; a first refresh therefore reports true.
            val isFirstPage = model.isFirstPage()
            model.response = data
            handler.post {
                // Replaces the list contents in place, with a null response giving an empty list,
                // then notifies observers.
                model.items.value.clear()
                model.items.value.addAll(model.response?.items ?: ArrayList<U>())
                model.notifyItemsChanged()
                for (pageListener in model.listeners) {
                    pageListener.onRefreshStateChanged(isFirstPage)
                }
            }
        }
    }

    class PageResponseHandler<U>(private val model: PageListControlViewModel<U>) : Consumer<Any> {
        override fun accept(data: Any) {
            data as CursorResponse<U>
            val isFirstPage = model.isFirstPage()
            model.response = data
            handler.post {
                // Appends the new page after the existing items rather than replacing them.
                model.items.value.addAll(model.response?.items ?: ArrayList<U>())
                model.notifyItemsChanged()
                for (pageListener in model.listeners) {
                    pageListener.onRefreshStateChanged(isFirstPage)
                }
            }
        }
    }

    fun dispatchError(e: Throwable) {
        for (pageListener in listeners) {
            pageListener.onLoadFailed(isFirstPage(), e)
        }
    }

    abstract fun createRequest(): io.reactivex.Observable<out CursorResponse<T>>

    fun loadNextPage() {
        for (pageListener in listeners) {
            pageListener.onLoadStateChanged(isFirstPage())
        }
        disposable = createRequest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PageResponseHandler<T>(this), Consumer { this.dispatchError(it) })
    }

    open fun refresh() {
        // Cancelling the pending request keeps a late response from landing after this refresh.
        // Clearing response makes the listeners and the handler treat this load as the first page.
        disposable?.dispose()
        response = null
        for (pageListener in listeners) {
            pageListener.onLoadStateChanged(isFirstPage())
        }
        disposable = createRequest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshResponseHandler(this), Consumer { this.dispatchError(it) })
    }

    fun isLoading(): Boolean {
        return disposable?.isDisposed ?: true
    }

    fun hasMore2(): Boolean {
        return response?.hasMore() ?: false
    }

    fun isFirstPage(): Boolean {
        return response == null
    }

    override fun onCleared() {
        super.onCleared()
        listeners.clear()
        disposable?.dispose()
    }
}
