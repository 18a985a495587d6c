/*
 * Counts task-timer rounds and reports each finished round to the promotion API, exposing progress
 * and a reward count as LiveData for CoinTimerView. Each PollingTimer value change moves progress
 * forward by one and wraps at TASK_DURATION. At the wrap it pauses, marks the task complete,
 * reports the duration, then increments count and resets progress. The view resumes the timer
 * after its coin animation, and active plus login decide whether ensureRunning starts it.
 */
package com.velbeno.ringtone.promotion.task.timer

import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.ringtone.entity.RewardResponse
import com.velbeno.rx.PollingTimer
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * The period passed is 1000 * 2 = 2000.
 */
object TaskTimerManager : PollingTimer<Long>(1000.times(2).toLong()) {

    var reward: RewardResponse? = null
    /**
     * Replaced only when a reward has showChest true, so an earlier chest survives rewards without
     * one; CoinTimerView clears it when the dialog opens.
     */
    var chestInfo: RewardResponse.ChestInfo? = null

    var active = false
        set(value) {
            field = value
            // Deactivating stops a started timer; activating starts nothing, which is left to
            // ensureRunning.
            if (!active) {
                if (isStarted()) stop()
            }
        }

    val progress = BooleanLiveData<Long>(0L)

    val count = BooleanLiveData<Long>(0L)

    /**
     * Fraction of the round done, for example 10 / 30 ≈ 0.33.
     */
    val progressRatio get() = 1f * progress.value!! / TASK_DURATION

    override fun onValueChanged(now: Long, old: Long?) {
        super.onValueChanged(now, old)
        // From 29, (29 + 1) % 30 gives 0, which marks a completed round.
        val progressValue = (progress.value!! + 1) % TASK_DURATION
        if (progressValue == 0L) {
            // Pausing stops ticks from moving progress while the requests run; CoinTimerView
            // resumes the timer after the count animation.
            pause()
            // The reward is stored before the duration report is chained; on error, neither count
            // nor progress is posted, so progress keeps its last value.
            markTimerTaskComplete()
                .doOnNext { response ->
                    reward = response
                    reward?.let {
                        if (it.chestInfo?.showChest == true) {
                            chestInfo = reward?.chestInfo
                        }
                    }
                }
                .concatMap { requestAction() }
                .subscribe(Consumer<ActionResponse> {
                    count.postValue(count.value!! + 1L)
                    progress.postValue(progressValue)
                }, ErrorToastConsumer(null))
                .isDisposed
        } else {
            progress.postValue(progressValue)
        }
    }

    /**
     * Returns true when the timer may run (active and logged in) after starting it or resuming a
     * paused one; otherwise it returns false and leaves the timer alone.
     */
    fun ensureRunning(): Boolean {
        if (active && AccountManager.getInstance().hasLogin()) {
            when {
                isStarted() -> {
                    if (isTicking()) {
                        return true
                    }
                    resume()
                }
                else -> start()
            }
            return true
        }
        return false
    }

    private fun markTimerTaskComplete(): Observable<RewardResponse> {
        return PromotionApi.apiService.completeTimerTask(
            PromotionApi.randomKey(),
            System.currentTimeMillis()
        ).map(ModelUnwrapper<RewardResponse>())
    }

    private fun requestAction(): Observable<ActionResponse> {
        return PromotionApi.apiService.reportTimerDuration(
            // one full round: TASK_DURATION ticks of 2000 ms
            60000L,
            PromotionApi.randomKey(),
            System.currentTimeMillis()
        ).map(ModelUnwrapper<ActionResponse>())
    }
}
