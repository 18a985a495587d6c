/*
 * Extension functions on RingtoneFeed that change the feed's like state locally, then call the
 * like API, and that send play, click and show logs. Like state lives in the shared
 * LikeStateRegistry map, keyed by feed, whose values observers watch through observeLiked. The
 * like/unlike callbacks get both the registry and the feed.
 */
package com.velbeno.ringtone.ringtone

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.userId
import com.velbeno.ringtone.entity.userNickName
import io.reactivex.internal.functions.Functions
import org.json.JSONArray
import org.json.JSONObject

// Updates the local like state right away, then sends the request.
fun RingtoneFeed.like() {
    LikeStateRegistry.instance.also {
        // ensureLikeState must come before the map lookup, because the lookup uses !! and would
        // throw if this feed had no entry.
        it.ensureLikeState(this)
        this.isLiked = true
        // When counts is null only isLiked changes; otherwise a likeCount of 5 becomes 6.
        this.counts?.apply { likeCount += 1 }

        // Setting the value notifies every observer added through observeLiked for this feed.
        it.feedLikeStates[this]!!.value = true

        ApiServices.api.likeRingtone(id)
                .subscribe(
                        LikeSuccessConsumer<Any>(it, this),
                        LikeErrorHandler(this, Application.getAppContext(), it)
                )
    }
}

fun RingtoneFeed.unlike() {
    LikeStateRegistry.instance.also {
        it.ensureLikeState(this)
        this.isLiked = false
        // Mirrors like: a likeCount of 6 becomes 5, and observers then receive false.
        this.counts?.apply { likeCount -= 1 }

        it.feedLikeStates[this]!!.value = false

        ApiServices.api.cancelLikeRingtone(this.id)
                .subscribe(UnlikeSuccessConsumer<Any>(it, this),
                        UnlikeErrorHandler(this, Application.getAppContext(), it))
    }
}


fun RingtoneFeed.toBundle(): Bundle = fillBundle(Bundle())

/**
 * Writes into the given bundle and returns that same instance, so callers can add more keys.
 */
fun RingtoneFeed.fillBundle(bundle: Bundle): Bundle {
    bundle.apply {
        putString("id", id)
        putString("title", title)
        putString("userId", userId)
        putString("userName", userNickName)
    }
    return bundle
}

/**
 * Sends a one-element array such as [{"id":…,"d":"1"}], with "d" as a string.
 */
fun RingtoneFeed.reportPlay() {
    JSONArray().also { feedIds ->
        JSONObject().also {
            it.put("id", id)
            it.put("d", "1")
        }.let {
            feedIds.put(it)
        }
    }.toString().also {
        sendLog(it)
    }
}


fun RingtoneFeed.reportClick() {
    JSONArray().also { feedIds ->
        JSONObject().also {
            it.put("id", id)
            // Unlike the play log's "d", this flag is put as the number 1.
            it.put("clc", 1)
        }.let {
            feedIds.put(it)
        }
    }.toString().also {
        sendLog(it)
    }
}

fun sendLog(feedIdsJson: String) {
    // Success and error both go to Functions.emptyConsumer(). The timestamp is taken when the log is sent.
    ApiServices.api.uploadQuickLog("feed", "ringtone", System.currentTimeMillis(), feedIdsJson).subscribe(
            Functions.emptyConsumer(),
            Functions.emptyConsumer()
    )
}

fun RingtoneFeed.reportItemShow(llsid: String, position: Int, bundle: Bundle?) {
    // A null bundle is replaced by a new one; a given bundle is changed in place.
    fillBundle(bundle ?: Bundle()).also {
        it.putInt("position", position)
        it.putString("llsid", llsid)
    }.also {
        BizLog.instance.logEventWithParams("RT_LIST_ITEM_SHOW", it)
    }

    ExposureReporter.recordExposure(this, llsid = llsid)
}

fun RingtoneFeed.observeLiked(observer: Observer<Boolean>) {
    LikeStateRegistry.instance.also {
        it.ensureLikeState(this)

        // observeForever is not tied to a lifecycle, so each observer stays registered until
        // removeLikedObserver is called.
        it.feedLikeStates[this]!!.observeForever(observer)
    }
}

fun RingtoneFeed.removeLikedObserver(observer: Observer<Boolean>) {
    LikeStateRegistry.instance.also {
        it.ensureLikeState(this)

        // The entry is created here even if this feed was never observed.
        it.feedLikeStates[this]!!.removeObserver(observer)
    }
}
