package com.velbeno.ringtone.pulltorefresh

import com.kwai.refresh.core.RefreshListener
import com.kwai.refresh.core.RefreshPresenter
import com.kwai.ui.refresh.RefreshSource
import com.kwai.utils.weak.listener.WeakListenerHolder as WeakListeners
import com.lsjwzh.widget.PullToRefreshContainer

/**
 * Notifies every registered listener whenever the container's own refresh callback fires.
 */
class PullToRefreshPresenter(private val container: PullToRefreshContainer): RefreshPresenter, RefreshSource {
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

  /** The same pull, for lists that take a refresh source. */
  override fun addRefreshListener(listener: com.kwai.ui.refresh.RefreshListener?) {
    listener ?: return
    addListener(object : RefreshListener {
      override fun onRefresh() = listener.onRefresh()
    })
  }

  /** The container shows no spinner of its own, so there is nothing to stop. */
  override fun finishRefresh() {
  }
}
