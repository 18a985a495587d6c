/*
 * Handles the atlas route by reading the atlasId query parameter, fetching that atlas from the
 * API, and opening a slide feed seeded with it. The route reports success at once. The fragment
 * appears only when the request emits, and the feed keeps paging from the atlas list endpoint.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import com.kwai.app.component.music.PlayableItem
import com.kwai.common.rx.utils.RxRequests
import com.kwai.common.rx.utils.delay
import com.kwai.retrofit.response.ResponseFunction
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.slideFeeds.SlideFeedsFragment

/**
 * 打开图集路由
 * /atlas?atlasId=
 * */
class AtlasRouter(context: HomeActivity) : BaseRouter<HomeActivity>(ATLAS, context) {
    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        // A missing atlasId is sent as an empty string rather than rejected, so this route never
        // returns false.
        loadAtlas(uri.getQueryParameter("atlasId"))
        return true
    }

    private fun loadAtlas(atlasId: String?): Unit {
        RxRequests.request(
            ApiManager.apiService.getAtlasInfo(atlasId ?: "")
                .map(ResponseFunction())
                .delay()
        ) {
            // The fetched atlas is the single initial item at image index 0 and position 0, with
            // cursor "0" and 5 items per page for later loads.
            SlideFeedsFragment()
                .setPCursor("0")
                .setPageCount(5)
                .setRequestUrl("/rest/rtc/top/list/atlas")
                .setInitialList(listOf(PlayableItem(it.data)))
                .setInitialImageIndex(0)
                .setInitialPosition(0)
                .show(context)
        }
    }

    companion object {
        const val ATLAS = "atlas"
    }
}
