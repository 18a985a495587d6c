package com.kwai.retrofit.page

import com.kwai.retrofit.response.CursorResponse
import com.velbeno.paging.PageListener
import com.velbeno.paging.PagedList
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list loaded page by page from cursor responses: refresh() starts over, loadMore() asks for the
 * page after the latest response while it says there are more. Listeners hear when a load
 * starts (onLoadStateChanged), when items changed (onRefreshStateChanged) and when it failed; the
 * flag tells whether it was the first page.
 */
abstract class PageList<PAGE : CursorResponse<MODEL>, MODEL> : PagedList<PAGE, MODEL> {

    private val listeners = CopyOnWriteArrayList<PageListener>()
    private val items = ArrayList<MODEL>()
    private var latest: PAGE? = null
    private var refreshing = false
    private var loading = false
    private var disposable: Disposable? = null

    /** The request for the next page; [isFirstPage] tells whether it is the first. */
    protected abstract fun requestNextPage(): Observable<PAGE>

    fun isFirstPage(): Boolean = refreshing || latest == null

    fun latestResponse(): PAGE? = latest

    fun getLatestResponse(): PAGE? = latest

    fun registerListener(listener: PageListener) = addListener(listener)

    override fun addListener(listener: PageListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: PageListener) {
        listeners.remove(listener)
    }

    override fun isLoading(): Boolean = loading

    override fun hasMore(): Boolean = latest?.hasMore() ?: true

    override fun getItems(): List<MODEL> = items

    override fun refresh() {
        refreshing = true
        disposable?.dispose()
        loading = false
        load()
    }

    override fun loadMore() {
        if (!loading && hasMore()) {
            load()
        }
    }

    /** Stops a pending request and drops the listeners. */
    fun release() {
        disposable?.dispose()
        disposable = null
        loading = false
        listeners.clear()
    }

    private fun load() {
        val first = isFirstPage()
        loading = true
        listeners.forEach { it.onLoadStateChanged(first) }
        disposable = requestNextPage().subscribe({ page ->
            if (first) {
                items.clear()
            }
            page.items?.let { items.addAll(it) }
            latest = page
            loading = false
            refreshing = false
            listeners.forEach { it.onRefreshStateChanged(first) }
        }, { error ->
            loading = false
            refreshing = false
            listeners.forEach { it.onLoadFailed(first, error) }
        })
    }
}
