/*
 * Singleton consumer for activity task check results. It shows a reward toast and stores a
 * completion flag in preferences.
 */
package com.velbeno.ringtone.home.worker.executor

import com.kwai.app.toast.ToastUtils
import com.velbeno.ringtone.PreferenceStore as SharePreferenceStore
import com.velbeno.ringtone.entity.SFActivityResponse
import io.reactivex.functions.Consumer

object RewardToastConsumer : Consumer<SFActivityResponse> {
    override fun accept(response: SFActivityResponse) {
        showRewardToast(response)
    }

    private fun showRewardToast(response: SFActivityResponse) {
        // Both conditions must hold. A completed task with a rewardCount of 0, or an incomplete
        // one with rewards, shows no toast and leaves the flag unset.
        if (response.complete && response.rewardCount > 0) {
            ToastUtils.show("任务已完成，获得${response.rewardCount}")
            SharePreferenceStore.putValue("SFActivityTaskComplete", true)
        }
    }

}
