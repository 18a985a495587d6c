/*
 * Loads the skin list filtered by type "1" and puts a locally built default skin at its head. The
 * request runs on the IO scheduler and results arrive on the main thread. A failed request is
 * replaced by a freshly constructed response, which still gets the default skin.
 */
package com.velbeno.ringtone.skin.controlview

import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.api.SkinApiManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MallSkinListControlViewModel : SkinListControlViewModel() {

    override fun loadSkins(): Observable<SkinListResponse> {
        return SkinApiManager.api()
                .fetchSkinListByType("1")
                .onErrorResumeNext(Observable.just(SkinListResponse()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(DefaultSkinInserter)
    }

    /**
     * Shared stateless consumer. Because doOnNext sits after observeOn, it runs on the main thread
     * before the subscriber sees the list.
     */
    private object DefaultSkinInserter : Consumer<SkinListResponse> {
        @Throws(Exception::class)
        override fun accept(skinListResponse: SkinListResponse) {
            addDefaultSkin(skinListResponse)
        }

        private fun addDefaultSkin(skinListResponse: SkinListResponse) {
            val defaultSkin = SkinInfoModel()
            defaultSkin.id = "0"
            defaultSkin.type = 1
            defaultSkin.owned = true
            defaultSkin.name = "默认"
            defaultSkin.reason = ""
            defaultSkin.expireTime = -1
            defaultSkin.local = true

            skinListResponse.skins.add(0, defaultSkin)
        }
    }
}
