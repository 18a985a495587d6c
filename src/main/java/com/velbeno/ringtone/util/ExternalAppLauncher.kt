package com.velbeno.ringtone.util

import android.content.Context
import android.content.Intent
import com.kwai.app.toast.Toaster
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.retrofit.response.ModelUnwrapper
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.KwaiUserIdResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Opens the Kuaishou app from the profile page. */
object ExternalAppLauncher {
    private const val KUAISHOU_PACKAGE = "com.smile.gifmaker"

    /** Starts the Kuaishou app; without it installed a toast asks to install it. */
    fun openMusicStation(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(KUAISHOU_PACKAGE)
        if (intent == null) {
            Toaster.showLong(R.string.confirm_install_kwai)
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Looks up the Kuaishou user of the bound account and opens that profile in the Kuaishou app. */
    fun openBoundAccount(context: Context, kuaishouId: String?, userId: String?) {
        RxDisposables.add(ApiServiceManager.getApiService().getLinkedUserId(kuaishouId, userId)
                .map(ModelUnwrapper<KwaiUserIdResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KwaiProfileHelper.KwaiProfileOpener(context), ErrorToastConsumer(null)))
    }
}
