/*
 * Keeps a trailing marker row on a paged list and requests the next page when scrolling nears its
 * end. bindListeners removes and re-adds both a scroll listener and a load callback, so calling it
 * twice on one helper registers each only once. After a state update the list ends with the
 * load-more anchor while more pages exist, or with the footer anchor once none remain. An error
 * drops the load-more anchor.
 */
package com.kwai.app.controlviews.v2

import android.support.v7.widget.RecyclerView
import com.velbeno.networking.listener.NetworkCallback

class LoadMoreScrollHelper2(
        private val recyclerView: RecyclerView,
        private val pageList: MixPageListCVM
) {


    private val loadListener = object : NetworkCallback {
        override fun onResult(success: Boolean, refreshed: Boolean) {
        }

        override fun onError(success: Boolean, error: Throwable) {
            // Kotlin's minus on a list removes the first element equal to the anchor and returns a
            // new list, so the loading row disappears after a failed load.
            pageList.dataSource.value = pageList.getItems2() - SharedInstances.getLoadMoreAnchor()
        }

        override fun onStateUpdate(success: Boolean, refreshed: Boolean) {
            // Nothing is appended before the first page has arrived, nor to an empty list (its
            // empty tip shows instead).
            if (pageList.lastResponse == null || pageList.getItems2().isEmpty()) {
                return
            }
            val canMoreLoad = pageList.hasMore2()
            // Works on a copy so the result is published through dataSource as one new value
            // instead of mutating the current list.
            val previous = ArrayList(pageList.getItems2())
            if (canMoreLoad) {
                // Both markers are removed before one is re-added, so repeated updates don't stack
                // rows: [a, b, loadMore] stays [a, b, loadMore], and [a, b, footer] becomes [a, b,
                // loadMore].
                previous.remove(SharedInstances.getFooterAnchor())
                previous.remove(SharedInstances.getLoadMoreAnchor())
                previous.add(SharedInstances.getLoadMoreAnchor())
                pageList.dataSource.value = previous
            } else {
                // No more pages: [a, b, loadMore] becomes [a, b, footer].
                previous.remove(SharedInstances.getLoadMoreAnchor())
                previous.remove(SharedInstances.getFooterAnchor())
                previous.add(SharedInstances.getFooterAnchor())
                pageList.dataSource.value = previous
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The check runs when a drag starts and when scrolling stops, not on every scroll
            // step.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                    || newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore(recyclerView)
            }
        }
    }

    fun bindListeners() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        pageList.loadMoreListeners.remove(loadListener)
        pageList.loadMoreListeners.add(loadListener)

    }

    private fun checkLoadMore(recyclerView: RecyclerView) {
        if (recyclerView.childCount <= 0) {
            return
        }
        if (!pageList.isRequestFinished()) {
            return
        }

        if (!pageList.hasMore2()) {
            return
        }
        if (pageList.lastResponse != null) {
            val lastView = recyclerView.getChildAt(recyclerView.childCount - 1)
            val childViewHolder = recyclerView.getChildViewHolder(lastView)
            val position = childViewHolder.adapterPosition
            // request the next page once the last child is among the final three items
            if (position > recyclerView.adapter!!.itemCount - 3) {
                // Example: with 20 items the threshold is 17, so the request fires once position
                // 18 or 19 is the last child.
                pageList.requestPage()
            }
        }
    }

    companion object {
        fun isAnchorItem(dataItem: Any): Boolean {
            return SharedInstances.getLoadMoreAnchor() == dataItem
        }

        fun isFooterItem(dataItem: Any): Boolean {
            return SharedInstances.getFooterAnchor() == dataItem
        }

        /**
         * View types are matched by the anchor's hashCode, so these checks only hit rows whose
         * view type is that hash.
         */
        fun isAnchorHash(itemViewType: Int): Boolean {
            return SharedInstances.getLoadMoreAnchor().hashCode() == itemViewType
        }

        fun isFooterHash(itemViewType: Int): Boolean {
            return SharedInstances.getFooterAnchor().hashCode() == itemViewType
        }
    }
}
