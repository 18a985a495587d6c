/*
 * Loads pages of recommended ringtone feeds. On the first load it also requests banners and
 * recommended music sheets, waits for all three results, and publishes the non-empty side lists
 * through LiveData. Later loads fetch only feeds, continuing from the previous response's cursor.
 * Each feed request sends a stored new-device flag. The flag starts as true and is set to false
 * after the first feed response that passes mapping.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.component.music.PlayableItem
import com.kwai.common.rx.utils.delayItems
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.PreferenceHelper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.BannerListResponse
import com.velbeno.ringtone.entity.BannerModel
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.play.PlayableListTransformer
import com.velbeno.ringtone.play.StablePlayableListResponse
import com.velbeno.ringtone.response.MusicSheetListResponse
import com.velbeno.ringtone.response.RingtoneListResponse
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

/**
 * 推荐的铃声信息列表
 */
class RecommendFeedsListControlViewModel(private val userId: String?) : PlayableFeedsListControlViewModel() {
    
    /**
     * Preference key for the new-device flag. It reads as true until it has been written.
     */
    private val newDeviceKey = "newDevice"
    /**
     * Both lists are filled only during the first load. An empty or failed response leaves them
     * unchanged.
     */
    val bannerList = MutableLiveData<List<BannerModel>>()
    val musicSheetList = MutableLiveData<List<MusicSheet>>()
    
    
    override fun createRequest(): Observable<out CursorResponse<PlayableItem<RingtoneFeed>>> {
        if (isFirstLoad) {
            val feedsList = fetchFeeds()
            
            // A failed banner request becomes an empty response, so it cannot fail the combined
            // first load. The music sheet request below is handled the same way. Only a feed error
            // still reaches the caller.
            val bannerList = ApiManager.apiService.banners
                    .map(ResponseMapper<BannerListResponse>())
                    .onErrorResumeNext(Observable.just(BannerListResponse()))
                    .subscribeOn(Schedulers.io())
            
            val musicSheetList = ApiManager.apiService.recommendedMusicSheets
                    .map(ResponseMapper<MusicSheetListResponse>())
                    .onErrorResumeNext(Observable.just(MusicSheetListResponse()))
                    .subscribeOn(Schedulers.io())
            
            // zip emits once all three sources have emitted. The combiner returns the feed
            // response unchanged; banners and sheets are published only as a side effect.
            return Observable.zip(feedsList, bannerList, musicSheetList, object : Function3<StablePlayableListResponse<RingtoneFeed>, BannerListResponse, MusicSheetListResponse, StablePlayableListResponse<RingtoneFeed>> {
                override fun apply(
                        feeds: StablePlayableListResponse<RingtoneFeed>,
                        bannerListResp: BannerListResponse,
                        musicSheetResp: MusicSheetListResponse
                ): StablePlayableListResponse<RingtoneFeed> {
                    // postValue is used because the combiner may run off the main thread, for
                    // example on an io thread.
                    if (bannerListResp.banners != null && bannerListResp.banners.isNotEmpty()) {
                        this@RecommendFeedsListControlViewModel.bannerList.postValue(bannerListResp.banners)
                    }
                    if (musicSheetResp.list != null && musicSheetResp.list.isNotEmpty()) {
                        this@RecommendFeedsListControlViewModel.musicSheetList.postValue(musicSheetResp.list)
                    }
                    return feeds
                }
            })
            
        } else {
            // Pages after the first skip the banner and music sheet requests.
            return fetchFeeds()
        }
    }
    
    private fun fetchFeeds(): Observable<StablePlayableListResponse<RingtoneFeed>> {
        val newDevice: Boolean = PreferenceHelper.getWithDefault(newDeviceKey, Boolean::class.java, true)
        // A cursor is sent only on later loads that have a previous response. The first load sends
        // null. The page size is 30.
        return ApiManager.apiService.fetchRingtoneListForDevice(userId?:"", AccountManager.getInstance().userId, if(!isFirstLoad && response != null) response?.cursor else null, 30, newDevice)
                .delayItems(1000L)
                .map(ResponseMapper<RingtoneListResponse>())
                .doOnNext(object : Consumer<RingtoneListResponse> {
                    override fun accept(t: RingtoneListResponse?) {
                        // Runs only for responses that pass the mapping step, so a failed request
                        // leaves the device still marked as new.
                        PreferenceHelper.put(newDeviceKey, false)
                    }
                })
                .compose(PlayableListTransformer<RingtoneFeed>())
    }
}
