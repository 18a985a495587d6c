/*
 * Implements the skin API for the skin module. Both list fetches call the app's API service and
 * unwrap the result with ResponseFunction. attachActivity opens the skin education page in a
 * WebViewFragment.
 */
package com.velbeno.ringtone.bridge

import android.app.Activity
import android.support.v4.app.FragmentActivity
import com.kwai.kt.extensions.putSerializableArg as putSerializableArgument
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.api.SkinApi as SkinRepository
import com.velbeno.ringtone.webview.WebViewFragment
import com.kwai.retrofit.response.ResponseFunction
import io.reactivex.Observable

class SkinRepositoryImpl : SkinRepository {

    override fun fetchSkinList(): Observable<SkinListResponse> {
        return ApiManager.apiService.getUserSkinList().map(ResponseFunction<SkinListResponse>())
    }

    /**
     * previewId is passed unchanged to getSkinList, null included.
     */
    override fun fetchSkinListByType(previewId: String?): Observable<SkinListResponse> {
        return ApiManager.apiService.getSkinList(previewId).map(ResponseFunction<SkinListResponse>())
    }

    override fun attachActivity(activity: Activity) {
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException
        // before the fragment is shown.
        WebViewFragment().putSerializableArgument(WebViewFragment.KEY_URL, ApiUrls.skinEducationUrl)
                .show(activity as FragmentActivity)
    }
}
