/*
 * Uploads a cropped profile background image and tells the rest of the app when the upload
 * succeeds. Both file paths sit in the app's external "profileBg" directory. The crop must be
 * written to cropFile before uploadBackground is called, because the multipart body is built from
 * that file as soon as the method runs. The request runs on the IO scheduler and results arrive on
 * the main thread. There, the cached image for the crop is evicted and a
 * ProfileBackgroundUpdatedEvent is posted.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.gifshow.rxbus.event.ProfileBackgroundUpdatedEvent
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.multipart.MultipartUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class MyProfileBgControlViewModel : BaseViewModel() {
    val profileBgFile = File(
        Application.getAppContext().getExternalFilesDir("profileBg"),
        "/profileBg.jpg"
    )
    val cropFile = File(
        Application.getAppContext().getExternalFilesDir("profileBg"),
        "/crop.jpeg"
    )

    fun uploadBackground(): Observable<ActionResponse> {
        val cFile = cropFile
        // The file is sent under the part name "file".
        val body = MultipartUtils.createFilePart("file", cFile)
        return ApiManager.apiService.uploadProfileBackground(body)
            .map(ModelUnwrapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Evicting the crop's URI makes Fresco load the file again, so it does not show an
                // old bitmap cached under the same path.
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(cropFile))
                RxEventBus.post(ProfileBackgroundUpdatedEvent())
            }
    }
}
