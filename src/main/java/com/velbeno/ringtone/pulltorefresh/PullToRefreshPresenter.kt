package com.velbeno.ringtone.pulltorefresh

import com.kwai.refresh.core.RefreshListener
import com.kwai.refresh.core.RefreshPresenter
import com.kwai.utils.weak.listener.WeakListenerHolder as WeakListeners
import com.lsjwzh.widget.PullToRefreshContainer

/**
 * Notifies every registered listener whenever the container's own refresh callback fires.
 */
class PullToRefreshPresenter(private val container: PullToRefreshContainer): RefreshPresenter {
  private val listeners = WeakListeners<RefreshListener>()

  init {
    container.addOnRefreshListener(object : PullToRefreshContainer.OnRefreshListener {
      override fun onRefresh() {
        // Iterates a snapshot, so listeners added or dropped inside onRefresh don't disturb this
        // pass.
        listeners.getAll().forEach { it.onRefresh() }
      }
    })
  }

  override fun refresh() {
    container.refresh()
  }

  override fun addListener(listener: RefreshListener) {
    listeners.add(this, listener)
  }
}
