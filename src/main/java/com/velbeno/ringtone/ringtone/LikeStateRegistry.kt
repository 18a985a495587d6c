/*
 * Holds the shared like state per feed for observers. Through its companion, it also downloads a
 * ringtone after a like when the praise_to_download preference is on.
 */
package com.velbeno.ringtone.ringtone

import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.common.utils.PreviousValueLiveData
import com.velbeno.ringtone.download.RingtoneDownloader
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.rxfunctions.RxFunctions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.WeakHashMap

/**
 * The private constructor leaves instance as the only registry.
 */
class LikeStateRegistry private constructor() {
    /**
     * Weak keys let an entry go once its feed is no longer referenced elsewhere; new entries start
     * at false.
     */
    val feedLikeStates = WeakHashMap<RingtoneFeed, PreviousValueLiveData<Boolean>>()

    fun ensureLikeState(ringtoneFeed: RingtoneFeed) {
        if (feedLikeStates[ringtoneFeed] == null) {
            feedLikeStates[ringtoneFeed] = PreviousValueLiveData(false)
        }
    }




    companion object {
        val instance = LikeStateRegistry()

        internal fun downloadIfPraised(ringtone: RingtoneFeed) {
            if (AppPreferences.getInstance().getBoolean("praise_to_download")
                    && !RingtoneDownloader.instance.checkCached(ringtone).blockingFirst()) {
                RingtoneDownloader.instance.download(ringtone)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RxFunctions.noOpConsumer(), RxFunctions.noOpConsumer(), DownloadCompleteAction(ringtone))
            }
        }
    }
}
