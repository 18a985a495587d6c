/*
 * Adapts a RefreshableLoader to RxJava pages for a PageListControlViewModel2. request picks a
 * first-page refresh or a next-page load. Each result is wrapped as a CursorResponse whose
 * more-flag and cursor are read from the loader.
 */
package com.kwai.middleware.imp

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.delayAtMilitarySeconds
import com.kwai.middleware.imp.internal.PageCursorHolder
import com.kwai.retrofit.response.CursorResponse
import io.reactivex.Observable

fun <T : PageCursorHolder<String>> RefreshableLoader<T>.request(
    pageListCVM: PageListControlViewModel2<*, *>
): Observable<out CursorResponse<T>> {
    return if (pageListCVM.isFirstPage()) {
        loadFirstAndToRx().delayAtMilitarySeconds(500L)
    } else {
        loadMoreAndToRx()
    }
}

fun <T : PageCursorHolder<String>> RefreshableLoader<T>.loadMoreAndToRx():
        Observable<out CursorResponse<T>> {
    return loadMore().map { items ->
        object : CursorResponse<T> {
            // hasMore and getCursor read the loader each time they are called, so once the loader
            // moves on, an older response reports its newer state.
            override fun getItems(): MutableList<T> {
                return items.toMutableList()
            }

            override fun hasMore(): Boolean {
                return !this@loadMoreAndToRx.hasNoMore()
            }

            override fun getCursor(): String {
                return this@loadMoreAndToRx.getPCursor()
            }
        }
    }
}

fun <T : PageCursorHolder<String>> RefreshableLoader<T>.loadFirstAndToRx():
        Observable<out CursorResponse<T>> {
    return refresh()
        .map { items ->
            val firstLoadItems = LinkedHashSet<T>(this@loadFirstAndToRx.getHotComments())
            firstLoadItems.addAll(items)
            object : CursorResponse<T> {
                override fun getItems(): MutableList<T> {
                    return firstLoadItems.toMutableList()
                }

                override fun hasMore(): Boolean {
                    return !this@loadFirstAndToRx.hasNoMore()
                }

                override fun getCursor(): String {
                    return this@loadFirstAndToRx.getPCursor()
                }
            }
        }
}

/**
 * Reads the loader's cursor property; both response wrappers above return it as their paging
 * cursor.
 */
fun RefreshableLoader<out PageCursorHolder<String>>.getPCursor(): String {
    return this.cursor
}
