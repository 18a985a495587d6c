/*
 * Turns a pull on a PullToZoomContainer into refresh events. A listener attached at construction
 * tracks whether the pull crossed its threshold. On release it calls onRefresh on every registered
 * listener and clears the flag. Listeners are held weakly and registered against this presenter.
 */
package com.velbeno.ringtone.refresh

import com.kwai.ui.refresh.RefreshListener
import com.kwai.ui.refresh.RefreshSource
import com.kwai.utils.weak.listener.WeakListenerHolder
import com.lsjwzh.widget.PullToZoomContainer

class PullToZoomPresenter(val view: PullToZoomContainer) : RefreshSource {

    val listeners: WeakListenerHolder<RefreshListener> = WeakListenerHolder()

    init {
        view.addOnPullListener(object : PullToZoomContainer.OnPullListener {

            // set once the pull goes past a quarter of the container's height
            private var pulled: Boolean = false

            override fun onPull(distance: Float) {
                // Height is an Int, so the threshold is truncated. For example, a height of 802
                // gives 200, so a pull of 200.5 counts.
                if (distance > view.height / 4) {
                    pulled = true
                }
            }

            override fun onRelease() {
                if (pulled) {
                    // Clearing the flag first means the next release fires again only if that
                    // gesture crosses the threshold too.
                    pulled = false
                    notifyListeners()
                }
            }
        })
    }

    fun notifyListeners() {
        for (listener in listeners.getAll()) {
            listener.onRefresh()
        }
    }


    override fun addRefreshListener(listener: RefreshListener?) {
        // A null listener is ignored.
        listener?.let { listeners.add(this, it) }
    }

    override fun finishRefresh() {

    }
}
