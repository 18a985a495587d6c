/*
 * Loads pages from createRequest off the main thread and publishes each result as a new list on
 * dataSource. lastResponse holds the latest page: when it is null, the next request is for the
 * first page, and its cursor and hasMore feed nextCursor and hasMore2. Listeners in
 * loadMoreListeners get onResult when a request starts, onStateUpdate after the merged list is
 * set, and onError on failure.
 */
package com.kwai.app.controlviews.v2

import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.ringtone.response.LlsidProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 可加载远程数据的增强列表动画ViewModel, 每次有更新都会生成新的列表数据
 */
abstract class PageListControlViewModel2<ChildVM : BaseViewModel, DataItem> : ListControlViewModel2<ChildVM, DataItem>() {

    /**
     * A copy-on-write list lets listeners add or remove themselves while they are being notified.
     */
    val loadMoreListeners: MutableList<NetworkCallback> = CopyOnWriteArrayList()
    var lastResponse: CursorResponse<DataItem>? = null
    abstract fun createRequest(): Observable<out CursorResponse<DataItem>>

    fun notifyLoadError(e: Throwable) {
        loadMoreListeners.forEach { it.onError(isFirstPage(), e) }
    }

    private var loadDisposable: Disposable? = null

    /**
     * 请求分页数据
     */
    fun requestPage() {
        loadMoreListeners.forEach { it.onResult(isFirstPage(), false) }
        loadDisposable = createRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val firstPage = isFirstPage()
                    // firstPage is read before lastResponse is replaced; afterwards isFirstPage
                    // would return false.
                    lastResponse = response
                    handler.post {
                        dataSource.value = mergeItems(lastResponse?.items ?: ArrayList(), firstPage)
                        loadMoreListeners.forEach { it.onStateUpdate(firstPage, false) }
                    }
                }, { e ->
                    notifyLoadError(e)
                })
    }

    open fun getLLSID(): String {
        return if (lastResponse != null && lastResponse is LlsidProvider) (lastResponse as LlsidProvider).getLLSID()
                ?: "" else ""
    }

    open fun mergeItems(responseData: List<DataItem>, firstPage: Boolean): List<DataItem> {
        // A linked set drops duplicates by equals and keeps first-seen order: old [a, b] with
        // response [b, c] gives [a, b, c]. On the first page the old items are dropped.
        val result = linkedSetOf<DataItem>()
        if (!firstPage) {
            result.addAll(getItems2())
        }
        result.addAll(responseData)
        return ArrayList(result)
    }

    fun clearPages() {
        lastResponse = null
        dataSource.value = ArrayList()
    }

    override fun copyFrom(target: ListControlViewModel2<ChildVM, DataItem>) {
        super.copyFrom(target)
        if (target is PageListControlViewModel2) {
            lastResponse = target.lastResponse
        }
    }

    open fun reload() {
        // Disposing the running request keeps its result from landing after the reset, and
        // clearing lastResponse makes the new request load the first page.
        loadDisposable?.dispose()
        lastResponse = null
        requestPage()
    }

    open fun isRequestFinished(): Boolean {
        return loadDisposable?.isDisposed ?: true
    }

    open fun isFirstPage(): Boolean = lastResponse == null
    fun nextCursor(): String? = lastResponse?.cursor
    open fun hasMore2(): Boolean {
        return lastResponse?.hasMore() ?: true
    }

    override fun onCleared() {
        super.onCleared()
        this.lastResponse = null
        loadMoreListeners.clear()
        loadDisposable?.dispose()
    }
}
