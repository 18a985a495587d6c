/*
 * Extends RingtoneFeedShare so each file from the parent shareFile goes through
 * FeedCoverCompressEmitter, which compresses it in place, with concatMap keeping upstream order.
 */
package com.velbeno.ringtone.share.source

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.Observable
import java.io.File

class RingtoneFeedCompressShare(activity: FragmentActivity, ringtoneFeed: RingtoneFeed) : RingtoneFeedShare(activity, ringtoneFeed) {
    override fun shareFile(): Observable<File> {
        return super.shareFile().concatMap { t -> Observable.create(FeedCoverCompressEmitter(this, t)) }
    }
}
