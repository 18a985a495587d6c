/*
 * Receives the reward-claim response, casts it to ApiResponse<RewardResponse>, and shows a fixed
 * toast without reading any field of the response.
 */
package com.velbeno.ringtone.ad.reward

import com.kwai.app.toast.ToastUtils
import com.velbeno.retrofit.model.ApiResponse
import com.velbeno.ringtone.entity.RewardResponse
import io.reactivex.functions.Consumer

object AdMobRewardTaskConsumer : Consumer<Any> {
    override fun accept(response: Any) {
        handleResponse(response as ApiResponse<RewardResponse>)
    }

    private fun handleResponse(response: ApiResponse<RewardResponse>) {
        ToastUtils.show("完成观看视频广告任务")
    }
}
