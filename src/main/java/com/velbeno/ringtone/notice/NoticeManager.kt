package com.velbeno.ringtone.notice

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.NoticesResponse
import io.reactivex.internal.functions.Functions

/**
 * The message centre's badges: the unread counts [UserNoticeManager] polls, plus the red dots on
 * the personal tab, settings, skin and feedback entrances that come with the same poll.
 */
object NoticeManager {

    private val redBadgeData = MutableLiveData<NoticesResponse.RedBadge>()

    private val messageCount = MutableLiveData<Long>().apply { value = 0L }

    val redBadge: LiveData<NoticesResponse.RedBadge>
        @JvmName("redBadgeValue") get() = redBadgeData

    fun getRedBadge(): LiveData<NoticesResponse.RedBadge> = redBadgeData

    val totalCount
        get() = UserNoticeManager.getTotalCount()

    fun startPolling() = UserNoticeManager.startPolling()

    fun stopPolling() {
        UserNoticeManager.pollDisposable?.dispose()
    }

    /** Called with each polled answer. */
    fun updateRedBadge(badge: NoticesResponse.RedBadge?) {
        badge?.let { redBadgeData.postValue(it) }
    }

    fun getMessageCount(): LiveData<Long> = messageCount

    fun getFollowCount() = UserNoticeManager.getFollowCount()

    fun getCommentCount() = UserNoticeManager.getCommentCount()

    fun getLikeCount() = UserNoticeManager.getLikeCount()

    fun getLikeCommentCount() = UserNoticeManager.getLikeCommentCount()

    fun clearTotalBadge() = UserNoticeManager.clearBadges()

    fun clearMessageBadge() {
        messageCount.value = 0L
    }

    fun clearFollowBadge() = UserNoticeManager.markFollowRead()

    fun clearCommentBadge() = UserNoticeManager.markCommentRead()

    fun clearLikeBadge() = UserNoticeManager.markLikeRead()

    fun clearPersonalTabBadge() = clearRedBadge("personalTab") { it.personalTab = false }

    fun clearSettingButtonBadge() = clearRedBadge("settingButton") { it.settingButton = false }

    fun clearSkinEntranceBadge() = clearRedBadge("skinEntrance") { it.skinEntrance = false }

    fun clearFeedbackBadges() = clearRedBadge("feedbackSettingEntrance") { it.feedbackSettingEntrance = false }

    fun clearFloatBallEntranceBadge() = clearRedBadge("floatBallSettingEntrance") { it.floatBallSettingEntrance = false }

    private fun clearRedBadge(key: String, clear: (NoticesResponse.RedBadge) -> Unit) {
        redBadgeData.value?.let {
            clear(it)
            redBadgeData.value = it
        }
        ApiManager.getApiService().clearRedBadge(key)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
    }
}
