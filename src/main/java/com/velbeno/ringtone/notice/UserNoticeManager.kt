/*
 * Tracks unread notice counts for the signed-in account and exposes each count as an observable
 * value. startPolling registers a login listener and, while logged in, fetches notices 2 seconds
 * after start and every 120 seconds after that. CountsMapper turns each tick into a request, and
 * CountsConsumer writes the five category counts, their sum and the red badge. Logging out
 * disposes the shared pollDisposable, and logging in starts a new poll. The mark and clear methods
 * zero counts locally at once and send the matching server call without waiting for its reply.
 */
package com.velbeno.ringtone.notice

import com.kwai.app.common.utils.SafeLiveData
import com.kwai.app.common.utils.subscribeIgnoreErrors
import com.kwai.retrofit.response.ResponseTransformer
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.home.model.FlagHolder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

object UserNoticeManager {

    /**
     * Sum of the five category counts, recomputed on every poll. clearBadges zeroes only this
     * value and leaves the category counts as they are.
     */
    private val totalCount = SafeLiveData(0L)

    private val followCount = SafeLiveData(0L)

    private val likeCount = SafeLiveData(0L)

    private val likeCommentCount = SafeLiveData(0L)

    private val commentCount = SafeLiveData(0L)

    private val subCommentCount = SafeLiveData(0L)

    /**
     * Current poll subscription. startPolling disposes it before replacing it, and logout disposes
     * it, so at most one poll runs through this field.
     */
    var pollDisposable: Disposable? = null

    private class AccountStateListener : AccountManager.StateListener {
        override fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                startPolling()
            } else {
                pollDisposable?.dispose()
            }
        }
    }

    fun startPolling() {
        //账号状态变化重新监听
        AccountManager.getInstance().stateListeners.removeListener(this)
        // The entry registered under this object is removed before a new one is added, so calling
        // startPolling again does not stack a second listener.
        AccountManager.getInstance().stateListeners.add(this, AccountStateListener())

        if (!AccountManager.getInstance().hasLogin()) return

        pollDisposable?.dispose()
        // The interval ticks at 2 s, 122 s, 242 s and so on. After a failed fetch, retry(3)
        // resubscribes the whole chain, which restarts the 2 s delay. A fourth failure reaches
        // ErrorConsumer, and polling then stops until startPolling runs again.
        pollDisposable = Observable.interval(2, 120, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(CountsMapper)
                .retry(3)
                .subscribe(CountsConsumer, ErrorConsumer)
    }

    fun clearBadges() {
        totalCount.value = 0L

        subscribeIgnoreErrors(ApiManager.getApiService().clearBadge())
        EventBus.getDefault().post(FlagHolder(false))
    }

    fun markLikeRead() {
        likeCount.value = 0L
        likeCommentCount.value = 0L

        subscribeIgnoreErrors(ApiManager.getApiService().markLikeNoticesRead())
    }

    fun markFollowRead() {
        followCount.value = 0L

        subscribeIgnoreErrors(ApiManager.getApiService().markFollowNoticesRead())
    }

    fun markCommentRead() {
        commentCount.value = 0L

        subscribeIgnoreErrors(ApiManager.getApiService().markCommentNoticesRead())
    }

    /**
     * Each getter returns the live value itself, so callers can observe it and see every later
     * poll.
     */
    fun getTotalCount() = totalCount

    fun getFollowCount() = followCount

    fun getLikeCount() = likeCount

    fun getLikeCommentCount() = likeCommentCount

    fun getCommentCount() = commentCount

    fun getSubCommentCount() = subCommentCount

    private object CountsMapper : Function<Long, Observable<NoticesResponse>> {
        override fun apply(t: Long): Observable<NoticesResponse> {
            return ApiManager.getApiService().notices
                    .map(ResponseTransformer())
        }
    }

    private object CountsConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            val response = t as NoticesResponse
            followCount.value = response.notifyCounts.followCount
            likeCount.value = response.notifyCounts.likeCount
            likeCommentCount.value = response.notifyCounts.likeCommentCount
            commentCount.value = response.notifyCounts.commentCount
            subCommentCount.value = response.notifyCounts.subCommentCount
            NoticeManager.updateRedBadge(response.redBadge)


            // Example: follow 1, like 2, likeComment 0, comment 3 and subComment 0 give a total of
            // 6, so FlagHolder(true) is posted. If every count is zero, FlagHolder(false) is
            // posted.
            totalCount.value = response.notifyCounts.followCount + response.notifyCounts.likeCount + response.notifyCounts.likeCommentCount + response.notifyCounts.commentCount + response.notifyCounts.subCommentCount
            totalCount.value?.let { EventBus.getDefault().post(FlagHolder(it > 0)) }
        }
    }

    private object ErrorConsumer : Consumer<Any> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }
}
