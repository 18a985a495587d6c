/*
 * Extends the avatar source so every emitted file, downloaded or fallback, is passed in order
 * through AvatarCompressEmitter, which compresses it in place before re-emitting.
 */
package com.velbeno.ringtone.share.content

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable
import java.io.File

class CompressedAvatarShareDataSource(activity: FragmentActivity, userProfile: UserProfile) : AvatarShareDataSource(activity, userProfile) {

    override val file: Observable<File>
        get() = super.file.concatMap {
            Observable.create(AvatarCompressEmitter(this, it))
        }
}
