/*
 * Extension functions apply likes and counter bumps to an AtlasFeed optimistically: they change
 * the local fields first, then send the interaction through the core API of the "slideFeeds"
 * InteractManager. Like and cancel-like post a LikeChangedEvent on RxEventBus so that listeners
 * mirror the change. If the request fails, they undo the local change, post the reverted event and
 * report the error. Play, download and share counts are bumped locally and sent with a callback
 * that ignores the outcome.
 */
package com.velbeno.ringtone.interact

import android.os.Handler
import android.os.Looper
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.middleware.InteractManager
import com.kwai.middleware.azeroth.callback.Callback
import com.kwai.middleware.azeroth.network.EmptyResponse
import com.velbeno.app.common.AppErrorReporter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.log.atlas.logLike
import com.velbeno.utility.GlobalConfig

/**
 * Resolved on first use, so InteractManager is not touched until an interaction is sent.
 */
private val atlasApi by lazy {
    InteractManager.get("slideFeeds").coreApi()
}

private val mainHandler = Handler(Looper.getMainLooper())

val AtlasFeed.interactId: String
    get() = id


/**
 * 点赞
 */
fun AtlasFeed.like() {
    // This guard stops a second like from adding to likeCount twice.
    if (isLiked) return
    // The local change and the request run only inside the login callback, so nothing changes if
    // login does not complete.
    AccountManager.ensureLogin {
        isLiked = true
        counts.likeCount += 1
        RxEventBus.post(LikeChangedEvent(this, true))
        atlasApi.interact(interactId, 1, 1, null, object : Callback<EmptyResponse> {
            override fun onFailure(throwable: Throwable?) {
                this@like.isLiked = false
                this@like.counts.likeCount += -1
                RxEventBus.post(LikeChangedEvent(this@like, false))
                // The report is posted through the main-looper handler, so it runs on the main
                // thread whatever thread delivered the failure.
                mainHandler.post { AppErrorReporter.report(GlobalConfig.CONTEXT, throwable) }
            }
            override fun onSuccess(result: EmptyResponse?) {
                this@like.logLike()
            }
        })
    }
}

/**
 * 取消点赞
 */
fun AtlasFeed.cancelLike() {
    // Unlike like(), cancelling needs no login and reverts right away.
    if (!isLiked) return
    isLiked = false
    counts.likeCount += -1
    RxEventBus.post(LikeChangedEvent(this, false))
    atlasApi.cancelInteract(interactId, 1, 1, null, object : Callback<EmptyResponse> {
        override fun onSuccess(result: EmptyResponse?) {
        }
        override fun onFailure(throwable: Throwable?) {
            this@cancelLike.isLiked = true
            this@cancelLike.counts.likeCount += 1
            RxEventBus.post(LikeChangedEvent(this@cancelLike, true))
            mainHandler.post { AppErrorReporter.report(GlobalConfig.CONTEXT, throwable) }
        }
    })
}

/**
 * The count rises locally even if the request later fails, because its callback ignores errors.
 */
fun AtlasFeed.playCountIncrease() {
    counts.playCount += 1
    atlasApi.interact(interactId, 2, 1, null, EmptyResponseCallback())
}
fun AtlasFeed.downloadIncrease() {
    counts.downloadCount += 1
    atlasApi.interact(interactId, 3, 1, null, EmptyResponseCallback())
}
fun AtlasFeed.shareIncrease() {
    counts.shareCount += 1
    atlasApi.interact(interactId, 4, 1, null, EmptyResponseCallback())
}
