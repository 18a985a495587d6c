/*
 * Serves a SwipeRefreshLayout as both a refresh source and a loading presenter. A swipe calls
 * onRefresh on every weakly held listener. finishRefresh stops the spinner and shows a toast only
 * if a refresh was running. setCallback wraps a loading callback as one more refresh listener, so
 * finishLoading and finishRefresh end the same spinner.
 */
package com.velbeno.ringtone.refresh

import android.support.v4.widget.SwipeRefreshLayout
import com.kwai.app.toast.ToastUtils
import com.kwai.base.loading.LoadingCallback
import com.kwai.base.loading.LoadingPresenter
import com.kwai.ui.refresh.RefreshListener
import com.kwai.ui.refresh.RefreshSource
import com.kwai.utils.weak.listener.WeakListenerHolder
import com.velbeno.ringtone.R

class SwipeRefreshPresenter(private val swipeRefreshLayout: SwipeRefreshLayout) : RefreshSource, LoadingPresenter {
    private val listeners: WeakListenerHolder<RefreshListener> = WeakListenerHolder()

    init {
        swipeRefreshLayout.setOnRefreshListener {
            for (listener in listeners.getAll()) {
                listener.onRefresh()
            }
        }
    }

    override fun addRefreshListener(listener: RefreshListener?) {
        listener?.let { listeners.add(this, it) }
    }

    override fun finishRefresh() {
        // The check must come before clearing the flag; in the reverse order the toast would never
        // show.
        if (swipeRefreshLayout.isRefreshing) {
            ToastUtils.show(R.string.refresh_done)
        }
        swipeRefreshLayout.isRefreshing = false
    }

    /** The same swipe as a page list's loading presenter. */
    private var loadingListener: RefreshListener? = null

    override fun setCallback(callback: LoadingCallback?) {
        // Held here, because the listener holder keeps only weak references.
        loadingListener = callback?.let { c -> object : RefreshListener { override fun onRefresh() = c.onRefresh() } }
        addRefreshListener(loadingListener)
    }

    override fun finishLoading() = finishRefresh()
}
