/*
 * Re-requests a page and inserts its items at the head of the list, for loading older history.
 * reload notifies listeners, runs createRequest on an IO thread and observes on the main thread;
 * errors go to notifyError. On success the response is stored, then a task posted to the UI
 * handler prepends its items and publishes the list.
 */
package com.velbeno.ringtone.im.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/** 可通过下拉加载更多历史的列表 */
internal abstract class PullToLoadMoreListCVM<ChildVM : BaseViewModel, DataItem> :
        PageListControlViewModel2<ChildVM, DataItem>() {

    /**
     * 重新请求数据，结果插入到列表头部
     */
    final override fun reload() {
        response = null
        for (listener in listeners) {
            listener.onRefreshChanged(isFirstLoad)
        }
        disposable = createRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResponseConsumer(), Consumer { throwable ->
                    notifyError(
                            throwable
                    )
                })
    }

    private inner class ResponseConsumer : Consumer<CursorResponse<DataItem>> {
        override fun accept(dataItemCursorResponse: CursorResponse<DataItem>) {
            // Captured now so the posted task reports this value even if isFirstLoad changes
            // before it runs.
            val firstLoad = isFirstLoad
            response = dataItemCursorResponse
            UiHandlerHolder.handler.post(ResponseAppendTask(firstLoad))
        }
    }

    private inner class ResponseAppendTask(private val firstLoad: Boolean) : Runnable {
        override fun run() {
            val newList = items2
            val cursorResponse = response
            // Index 0 places the fetched items before existing ones; a null response or items adds
            // nothing.
            newList.addAll(0, cursorResponse?.items ?: ArrayList())
            dataSource.value = newList
            for (listener in listeners) {
                listener.onLoadingChanged(
                        firstLoad
                )
            }
        }
    }
}
