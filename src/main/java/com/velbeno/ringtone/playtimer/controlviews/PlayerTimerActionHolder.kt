/*
 * Shows the play timer's remaining time in a child view and opens the timer dialog on click.
 * onBind subscribes to PlayerTimer tick events on RxBus. The subscription is bound to the
 * presenter's lifecycle so that it ends with the presenter, and errors go to DefaultErrorConsumer.
 */
package com.velbeno.ringtone.playtimer.controlviews

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.gifshow.rxbus.RxBus
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.mvvm.ChildViewPresenter
import com.velbeno.ringtone.playtimer.PlayerTimer
import com.velbeno.ringtone.playtimer.PlayerTimerDialog
import com.velbeno.ringtone.util.ViewBindings
import com.velbeno.utility.FormatUtils

class PlayerTimerActionHolder(parent: ViewGroup) : ChildViewPresenter<EmptyViewModel, View>(parent, R.id.playerTimerActionView) {
    private val playerTimerTickView: TextView by ViewBindings.bindView(this, R.id.playerTimerTickView)

    override fun onBind() {
        RxBus.observeEvent(PlayerTimer.TickEvent::class.java)
            .compose(lifecycleProvider().bindToLifecycle())
            .subscribe({ e ->
                if (PlayerTimer.isRunning()) {
                    // remaining time of the timer
                    playerTimerTickView.text = FormatUtils.formatDuration(e.totalDuration - e.passedDuration)
                } else {
                    // A tick that arrives while the timer is not running clears the label.
                    playerTimerTickView.text = ""
                }
            }, DefaultErrorConsumer(activity()))

        rootView().setOnClickListener {
            // The dialog is shown only while an activity is available.
            if (activity() != null) {
                PlayerTimerDialog().a(activity()!!)
            }
        }
    }

}
