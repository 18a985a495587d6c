/*
 * Extends MusicSheetShareSource so each file its shareFile emits goes through
 * AvatarCompressEmitter, one at a time and in upstream order via concatMap.
 */
package com.velbeno.ringtone.share.source

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.MusicSheet
import io.reactivex.Observable
import java.io.File

class MusicSheetCompressShare(activity: FragmentActivity, musicSheet: MusicSheet) : MusicSheetShareSource(activity, musicSheet) {

    override fun shareFile(): Observable<File> {
        return super.shareFile().concatMap { t -> Observable.create(AvatarCompressEmitter(this, t)) }
    }
}
