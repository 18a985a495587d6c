/*
 * Rx consumer that ignores its value and posts a new BaseConstants event on the default EventBus.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import com.velbeno.base.BaseConstants
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal object ProfileChangedNotifier : Consumer<Any> {
    override fun accept(value: Any) {
        EventBus.getDefault().post(BaseConstants())
    }

}
