/*
 * Skin service contract: attach an Activity and fetch the skin list, whole or filtered by a type
 * string.
 */
package com.velbeno.ringtone.skin.api

import android.app.Activity
import com.velbeno.ringtone.response.SkinListResponse
import io.reactivex.Observable

interface SkinApi {
    fun attachActivity(activity: Activity)
    fun fetchSkinList(): Observable<SkinListResponse>
    fun fetchSkinListByType(type: String?): Observable<SkinListResponse>
}
