package com.velbeno.ringtone.share.content

import android.support.v4.app.FragmentActivity
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.source.LinkCompressShare
import com.velbeno.ringtone.share.source.LinkShareSource
import com.velbeno.ringtone.share.source.MusicSheetCompressShare
import com.velbeno.ringtone.share.source.MusicSheetShareSource
import com.velbeno.ringtone.share.source.ShareSource
import com.velbeno.ringtone.share.source.UserProfileCompressShare
import com.velbeno.ringtone.share.source.UserProfileShare
import io.reactivex.Observable
import java.io.File

/** A share source read as the data the WeChat and QQ channels take. */
open class SourceShareData(private val source: ShareSource) : ShareDataSource() {
    override val title: Observable<String>
        get() = source.title
    override val description: Observable<String>
        get() = source.content
    override val file: Observable<File>
        get() = source.image
    override val shareUrl: Observable<String>
        get() = source.url
}

class MusicSheetShareContent(activity: FragmentActivity, sheet: MusicSheet) : SourceShareData(MusicSheetShareSource(activity, sheet))

/** WeChat takes the compressed cover. */
class MusicSheetCardShareContent(activity: FragmentActivity, sheet: MusicSheet) : SourceShareData(MusicSheetCompressShare(activity, sheet))

class LinkShareContent(link: String, template: String, subTemplate: String?, imageUrl: String?) :
    SourceShareData(LinkShareSource(link, template, subTemplate, imageUrl))

/** WeChat takes the compressed icon. */
class LinkCardShareContent(activity: FragmentActivity, link: String, template: String, subTemplate: String?, imageUrl: String?) :
    SourceShareData(LinkCompressShare(activity, link, template, subTemplate, imageUrl))

class ProfileShareContent(activity: FragmentActivity, profile: UserProfile) : SourceShareData(UserProfileShare(activity, profile))

/** WeChat takes the compressed avatar. */
class ProfileShareFile(activity: FragmentActivity, profile: UserProfile) : SourceShareData(UserProfileCompressShare(activity, profile))

/** A local picture shared on its own: only the file is set. */
class PictureShareContent(private val localPicturePath: String) : ShareDataSource() {
    override val title: Observable<String>
        get() = Observable.just("")
    override val description: Observable<String>
        get() = Observable.just("")
    override val file: Observable<File>
        get() = Observable.just(File(localPicturePath))
    override val shareUrl: Observable<String>
        get() = Observable.just("")
}
