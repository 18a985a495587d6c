/*
 * Loads the full skin list, inserts a local default skin at index 0, and restores the skin a draft
 * had selected. The chosen skin is marked selected on its model and published through
 * selectedSkin. When the draft skin is absent or has no uses left, the default takes its place.
 * Request errors become a freshly constructed response, and the selection runs on the main thread
 * after observeOn.
 */
package com.velbeno.ringtone.skin.controlview

import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.api.SkinApiManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PublishAudioSkinListControlViewModel(private val draftSkinId: String) : SkinListControlViewModel() {

    val selectedSkin: BooleanLiveData<SkinInfoModel> = BooleanLiveData(null)

    override fun loadSkins(): Observable<SkinListResponse> {
        return SkinApiManager.api()
                .fetchSkinList()
                .onErrorResumeNext(Observable.just(SkinListResponse()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<SkinListResponse> {

                    @Throws(Exception::class)
                    override fun accept(skinListResponse: SkinListResponse) {
                        // 添加默认的皮肤
                        val defaultSkin = addDefaultSkin(skinListResponse)

                        // Only the draft's skin is restored, and only while it has uses left
                        // today. Otherwise the default skin is selected.
                        if (draftSkinId.isNotEmpty()) {
                            // 回填草稿中选中的皮肤
                            for (skin in skinListResponse.skins) {
                                // Example: draftSkinId "5" with skin 5 at remainUseCount 0 is not
                                // restored, so the default wins. The loop has no break, so every
                                // matching entry is marked and the last one ends up in
                                // selectedSkin.
                                if (skin.id == draftSkinId && skin.remainUseCount > 0) {
                                    skin.selected = true
                                    selectedSkin.value = skin
                                }
                            }
                        }

                        // 如果未找到选中皮肤，那么选中默认的皮肤
                        if (selectedSkin.value == null) {
                            // The test only asks whether selectedSkin holds any value, so a skin
                            // set by an earlier emission also skips this fallback.
                            defaultSkin.selected = true
                            selectedSkin.value = defaultSkin
                        }
                    }

                    private fun addDefaultSkin(skinListResponse: SkinListResponse): SkinInfoModel {
                        val defaultSkin = SkinInfoModel()
                        defaultSkin.id = "0"
                        defaultSkin.type = 1
                        defaultSkin.owned = true
                        defaultSkin.name = "默认"
                        defaultSkin.reason = ""
                        defaultSkin.expireTime = -1
                        defaultSkin.local = true

                        skinListResponse.skins.add(0, defaultSkin)
                        return defaultSkin
                    }
                })
    }
}
