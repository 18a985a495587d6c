/*
 * Keeps a channel subscription in step with the value saved under homeSelectedChannel in
 * PreferenceStore. The value is read once in onCreate and again at each onStop; when it has
 * changed, the old channel goes to unsubscribeChannel and the new one to subscribeChannel.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter

class HomeChannelWorker : HomeActivityCallbackAdapter() {
    /**
     * Channel stored when the activity was created and updated in onStop, compared in onStop with
     * the stored value at that point.
     */
    private var selectedChannel = ""

    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        val preference = PreferenceStore
        selectedChannel = preference.getValueWithDefault<String>("homeSelectedChannel", String::class.java, "")
    }

    override fun onStop(activity: HomeActivity) {
        super.onStop(activity)
        val preference = PreferenceStore
        val currentChannel = preference.getValueWithDefault<String>("homeSelectedChannel", String::class.java, "")
        // Example: onCreate read "music" and onStop reads "news", so "music" is unsubscribed,
        // "news" subscribed and remembered; an empty value on either side skips its call.
        val same = selectedChannel == currentChannel
        if (!same) {
            if (selectedChannel.isNotEmpty()) {
                //取消订阅上一个
                ApiServiceManager.apiService.unsubscribeChannel(selectedChannel)
            }

            if (currentChannel.isNotEmpty()) {
                //订阅新的
                ApiServiceManager.apiService.subscribeChannel(currentChannel)
            }
            selectedChannel = currentChannel
        }
    }
}
