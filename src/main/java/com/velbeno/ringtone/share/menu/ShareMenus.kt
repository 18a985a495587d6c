package com.velbeno.ringtone.share.menu

import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable

// The sheets ShareLauncher opens; each row holds the ids its executor handles.

private fun socialItems(vararg ids: Int): Observable<List<ShareFragment.MenuItem>> = Observable.just(ids.map {
    when (it) {
        R.string.wx_friend -> ShareMenuBase.createItem(it, ShareMenuBase.createIcon(R.drawable.icon_social_wechat))
        R.string.wx_timeline -> ShareMenuBase.createItem(it, ShareMenuBase.createIcon(R.drawable.icon_social_pyquan_normal))
        R.string.qq_friend -> ShareMenuBase.createItem(it, ShareMenuBase.createIcon(R.drawable.icon_social_qq))
        else -> ShareMenuBase.createItem(it, ShareMenuBase.createIcon(R.drawable.icon_social_qqzone))
    }
})

private fun linkItem() = ShareMenuBase.createItem(R.string.link,
    ShareMenuBase.createTintedIcon(R.drawable.icon_social_link, R.color.color_475669, 0))

private val allSocials = intArrayOf(R.string.wx_friend, R.string.wx_timeline, R.string.qq_friend, R.string.qq_zone)

object MusicSheetMenu : ShareMenuBase() {
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(listOf(linkItem()))
    override fun getSocialShareItems() = socialItems(*allSocials)
}

object ProfileMenu : ShareMenuBase() {
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(listOf(linkItem()))
    override fun getSocialShareItems() = socialItems(*allSocials)
}

object PlainLinkMenu : ShareMenuBase() {
    override fun getSocialShareItems() = socialItems(*allSocials)
}

object PromotionMenu : ShareMenuBase() {
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(listOf(linkItem()))
    override fun getSocialShareItems() = socialItems(*allSocials)
}

object PictureMenu : ShareMenuBase() {
    override fun getSocialShareItems() = socialItems(R.string.wx_friend, R.string.qq_friend)
}

/** The atlas sheet: save one or all pictures, set a wallpaper, make a ringtone of its music. */
object LocalVideoExtractPresenter : ShareMenuBase() {
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(
        listOf(R.string.download_current_pic, R.string.download_all_pics, R.string.set_as_static_wallpaper, R.string.use_audio).map {
            createItem(it, createTintedIcon(R.drawable.icon_universal_download_default, R.color.color_475669, 0))
        })

    override fun getSocialShareItems() = socialItems(R.string.wx_friend, R.string.qq_friend)
}

/** A ringtone inside a sheet: its owner may take it out of the sheet. */
class RingtoneMusicSheetMenu(private val sheet: MusicSheet, private val feed: RingtoneFeed) : ShareMenuBase() {
    override fun getActionItems(): Observable<List<ShareFragment.MenuItem>> = Observable.just(
        if (sheet.userInfo?.userId == AccountManager.getInstance().userId) listOf(createItem(R.string.remove_ringtone_from_music_sheet,
            createTintedIcon(R.drawable.icon_universal_delete_default, R.color.color_475669, 0))) else emptyList())
}
