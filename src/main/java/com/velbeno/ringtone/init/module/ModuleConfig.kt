package com.velbeno.ringtone.init.module

import android.net.Uri
import com.velbeno.ringtone.api.ApiUrls
import io.reactivex.Observable

/** Values the startup modules hand to later screens. */
object ModuleConfig {
    /** Emits once the startup tasks are done; the Application has run them before any screen. */
    @JvmStatic
    val taskObservable: Observable<Boolean> = Observable.just(true)

    /** The hosts whose pages the web container trusts: the app's web pages (ApiUrls.mHost). */
    @JvmStatic
    fun getYodaHost(): List<String> = listOfNotNull(Uri.parse(ApiUrls.mHost).host)
}
