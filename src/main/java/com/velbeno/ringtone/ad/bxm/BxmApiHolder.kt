/*
 * Builds the BXM service only on first access to api, using the networking scheduler, 3 retries
 * and one fixed server.
 */
package com.velbeno.ringtone.ad.bxm

import com.kwai.async.KwaiSchedulers
import com.velbeno.ringtone.api.RetrofitFactory

object BxmApiHolder
{
    val api: BXMApiService by lazy {
        RetrofitFactory.with(BxmRetrofitClient(KwaiSchedulers.NETWORKING, 3, "https://2b.tandehao.com"))
            .build()
            .create(BXMApiService::class.java)
    }
}
