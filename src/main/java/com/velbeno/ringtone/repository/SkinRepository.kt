/*
 * Implements SkinApi. The two fetch methods return the server's skin list, either by type or for
 * the user, after passing it through ResponseMapper. attachActivity shows the skin education page
 * in a web view fragment.
 */
package com.velbeno.ringtone.repository

import android.app.Activity
import android.support.v4.app.FragmentActivity
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.api.SkinApi
import com.velbeno.ringtone.webview.WebViewFragment
import io.reactivex.Observable

class SkinRepository : SkinApi {

    override fun fetchSkinListByType(skinType: String?): Observable<SkinListResponse> {
        return ApiServices.apiService.getSkinList(skinType)
            .map(ResponseMapper())
    }

    override fun fetchSkinList(): Observable<SkinListResponse> {
        return ApiServices.apiService.userSkinList
            .map(ResponseMapper())
    }

    override fun attachActivity(activity: Activity) {
        val url = ApiUrls.skinEducationUrl
        // A new fragment is shown on every call, and the activity must be a FragmentActivity or
        // the cast throws.
        WebViewFragment()
            .putSerializableArg(WebViewFragment.urlArgumentKey(), url)
            .show(activity as FragmentActivity)
    }
}
