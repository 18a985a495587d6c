/*
 * Turns a pull-to-zoom gesture into refresh callbacks: a pull past a quarter of the container's
 * height arms a flag, and the release that follows fires every registered listener once and clears
 * it.
 */
package com.velbeno.ringtone.pulltorefresh

import com.kwai.refresh.core.RefreshListener
import com.kwai.refresh.core.RefreshPresenter
import com.kwai.utils.weak.listener.WeakListenerHolder as WeakListeners
import com.lsjwzh.widget.PullToZoomContainer

class PullToZoomPresenter(private val zoomContainer: PullToZoomContainer): RefreshPresenter {
  private val listeners = WeakListeners<RefreshListener>()

  init {
    zoomContainer.addOnPullListener(object : PullToZoomContainer.OnPullListener {
      private var pending = false

      override fun onPull(deltaZoom: Float) {
        // Integer division: a height of 1001 gives 250, so any delta above 250 arms the refresh.
        if (deltaZoom > zoomContainer.height / 4) {
          pending = true
        }
      }

      override fun onRelease() {
        if (pending) {
          pending = false
          listeners.getAll().forEach {
            it.onRefresh()
          }
        }
      }
    })
  }

  fun dispatchRefresh() {
    listeners.getAll().forEach {
      it.onRefresh()
    }
  }

  override fun refresh() = Unit

  override fun addListener(listener: RefreshListener) {
    listeners.add(this, listener)
  }
}
