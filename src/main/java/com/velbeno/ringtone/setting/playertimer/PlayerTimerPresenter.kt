/*
 * Binds the player-timer action view. Each TimeRange on the bus shows the remaining time while
 * AppExitTimer is running and clears the text otherwise. A click opens PlayerTimerFragment. The
 * bus subscription is bound to the owner's lifecycle.
 */
package com.velbeno.ringtone.setting.playertimer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.setting.AppExitTimer
import com.velbeno.ringtone.setting.PlayerTimerFragment
import com.kwai.kt.extensions.bindView
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

class PlayerTimerPresenter : ViewControlView<EmptyViewModel, View> {
    private val playerTimerTickView: TextView by bindView(R.id.playerTimerTickView)

    constructor(parent: ViewGroup) : super(parent, R.id.playerTimerActionView)

    override fun onBindViewModel(vm: EmptyViewModel) {
        // The text updates only when TimeRange events arrive, which is once per tick from
        // AppExitTimer's interval plus once from its no-time-left branch.
        RxEventBus.observe(AppExitTimer.TimeRange::class.java).compose(ownerRxLifecycleProvider.bindToLifecycle()).subscribe(Consumer<AppExitTimer.TimeRange> { returnValue ->
            if (AppExitTimer.isRunning) {
                // For example, endTime 1,000,090,000 and createTime 1,000,000,000 pass 90,000 ms
                // to formatDuration.
                val remainTime = returnValue.endTime - returnValue.createTime
                playerTimerTickView.setText(StringUtils.formatDuration(remainTime))
                return@Consumer
            }
            // isRunning reads AppExitTimer's current fields, not the event's. An event posted for
            // an end time already past therefore clears the text.
            playerTimerTickView.setText("")
        }, ErrorConsumer(fragmentActivity))
        rootView.setOnClickListener { view: View? ->
            val context = fragmentActivity
            // fragmentActivity may be null, and the click then does nothing.
            if (context != null) {
                PlayerTimerFragment().show(context)
            }
        }
    }
}
