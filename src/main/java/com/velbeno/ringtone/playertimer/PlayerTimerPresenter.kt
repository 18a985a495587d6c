/*
 * Shows the app exit timer's remaining span in a tick label and opens the timer picker on tap.
 * Each TimerState event from EventBus updates the label while the subscription lives with the
 * presenter's lifecycle, and errors go to a toast consumer.
 */
package com.velbeno.ringtone.playertimer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.common.utils.EventBus
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.launch.AppExitTimer
import com.velbeno.ringtone.launch.PlayerTimerFragment
import com.velbeno.ringtone.util.findViewById
import com.velbeno.utility.CountFormatUtil

import io.reactivex.functions.Consumer

class PlayerTimerPresenter(parent: ViewGroup)
    : SimpleViewPresenter<EmptyViewModel, View>(parent,
        R.id.playerTimerActionView) {

    private val playerTimerTickView by findViewById<TextView>(R.id.playerTimerTickView)

    override fun reload() {
        EventBus.observe(AppExitTimer.TimerState::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(Consumer {
                    // The running check asks AppExitTimer itself rather than the event, and a
                    // stopped timer blanks the label.
                    if (AppExitTimer.isRunning()) {
                        playerTimerTickView.text =
                                CountFormatUtil.format(it.endTime - it.createTime)
                    } else {
                        playerTimerTickView.text = ""
                    }
                }, ErrorToastConsumer(activity))

        view.setOnClickListener {
            // Without an attached activity the tap does nothing.
            activity?.let {
                PlayerTimerFragment().show(it)
            }
        }
    }

}
