/*
 * Ignores the value it receives and stores false under the model's newDeviceKey through the
 * preference helper.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import com.velbeno.ringtone.PreferenceHelper as FeatureSwitch
import io.reactivex.functions.Consumer

internal class NewDeviceResetConsumer<T>(private val model: RecommendFeedsListControlViewModel) : Consumer<T> {

    override fun accept(t: T) {
        FeatureSwitch.getInstance().put(model.newDeviceKey, false)
    }
}
