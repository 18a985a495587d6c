/*
 * List model whose items mirror a lazily created PageList. Whenever the page list reports a
 * refresh-state change, the items are replaced with the page list's current contents.
 */
package com.kwai.app.ringtone.controlviews.common

import com.kwai.retrofit.page.PageList
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.paging.PageListener
import com.velbeno.ringtone.response.LlsidProvider

abstract class RefreshableListControlViewModel<MODEL> : ListControlViewModel<MODEL>() {
    internal var innerPageList: PageList<out CursorResponse<MODEL>, MODEL>? = null

    // Created on first access; every finished load then replaces the item list.
    val pageList: PageList<out CursorResponse<MODEL>, MODEL>
        get() {
            if (innerPageList == null) {
                innerPageList = createPageList()
                innerPageList!!.registerListener(object : PageListener {
                    override fun onLoadStateChanged(isLoadingFirstPage: Boolean) {
                    }

                    override fun onRefreshStateChanged(isRefreshing: Boolean) {
                        // Reuses the same list instance and reassigns it, so observers of items
                        // are notified.
                        val list = items.value
                        list.clear()
                        list.addAll(innerPageList!!.getItems())
                        items.value = list
                    }

                    override fun onLoadFailed(isLoadFirstPage: Boolean, e: Throwable) {
                    }
                })
            }
            return innerPageList!!
        }

    abstract fun createPageList(): PageList<out CursorResponse<MODEL>, MODEL>

    val llsid: String
        get() {
            // Reads innerPageList rather than pageList, so reading llsid never creates the page
            // list; the result is empty when there is no response or no LLSID.
            val response = innerPageList?.getLatestResponse()
            if (response is LlsidProvider) {
                return response.getLLSID() ?: ""
            }

            return ""
        }

    override fun onCleared() {
        super.onCleared()
        // The page list is released through the getter and then dropped, so any later access
        // builds a new one.
        pageList.release()
        innerPageList = null
    }
}
