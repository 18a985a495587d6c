/*
 * Extends the cover source so each cover or fallback icon file goes, one after another via
 * concatMap, through RingtoneCoverCompressEmitter and is re-emitted.
 */
package com.velbeno.ringtone.share.content

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.Observable
import java.io.File

class CompressedRingtoneCoverShareDataSource(activity: FragmentActivity, ringtoneFeed: RingtoneFeed) : RingtoneCoverShareDataSource(activity, ringtoneFeed) {

    override val file: Observable<File>
        get() = super.file.concatMap {
            Observable.create(RingtoneCoverCompressEmitter(this, it))
        }
}
