package com.velbeno.ringtone.edit.extract2

import android.app.Activity
import android.support.v4.app.FragmentActivity
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BaseActivity as HostActivity
import com.velbeno.ringtone.entity.OnlineExtractModel
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.Observable
import java.io.File

/**
 * What the edit pages ask of the app around them (login, upload, sniff, share panels, help pages).
 * The app's bridge/RingtoneService implements it; EditApiManager.api holds the instance.
 */
interface ExtractBridge {
    fun openLogin()

    fun observeLoginState(): Observable<Boolean>

    fun createRingtoneFeed(skinId: String, title: String, ringtoneFile: File, feedType: Int, originSongInfo: String): Observable<RingtoneFeed>

    fun fetchExtractModel(url: String): Observable<OnlineExtractModel>

    /** The clipboard text. */
    fun getDefaultName(): CharSequence

    fun setExtractName(extractLink: String?)

    fun isSupportedActivity(activity: Activity): Boolean

    fun isNetworkError(t: Throwable?): Boolean

    /** The last link sniffed from the clipboard. */
    fun getUserId(): String

    /** Stores the last link sniffed from the clipboard. */
    fun setDefaultName(extractLink: String)

    fun isLoggedIn(): Boolean

    /** Opens the login page. */
    fun requestPermission(fragmentActivity: FragmentActivity)

    /** The share panel after publishing. */
    fun shareRingtone(activity: HostActivity, feed: RingtoneFeed, filePath: String)

    /** The share panel after saving locally. */
    fun openEditPage(activity: HostActivity, filePath: String)

    /** Refreshes the draft lists after an edit closes. */
    fun openExtractPage(activity: HostActivity?)

    /** The extract help page. */
    fun getAudioPlayer(): FrameFragment

    /** The feedback page. */
    fun getAudioRecorder(): FrameFragment
}
