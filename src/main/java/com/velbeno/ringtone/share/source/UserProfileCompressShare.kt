/*
 * Extends UserProfileShare so each avatar or fallback file goes through UserAvatarCompressEmitter,
 * which compresses it in place, with concatMap preserving order.
 */
package com.velbeno.ringtone.share.source

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable
import java.io.File

class UserProfileCompressShare(activity: FragmentActivity, userProfile: UserProfile) : UserProfileShare(activity, userProfile) {
    override fun shareFile(): Observable<File> {
        return super.shareFile().concatMap { t -> Observable.create(UserAvatarCompressEmitter(this, t)) }
    }
}
