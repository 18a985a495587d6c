/*
 * Turns a music sheet into share data: its title, the owner's nickname as content, a
 * server-generated share link, and its cover image saved to disk. CoverDownloadEmitter starts an
 * OkHttp request for the cover, and CoverDownloadCallback writes it to avatarDir/avatarFileName
 * and emits it, or emits the bundled app icon on any failure. AvatarCompressEmitter runs
 * ImageCompressor on an existing file and emits either that file or the icon. The url stream
 * depends on a network call through ApiServices and has no fallback, so a failed call reaches
 * subscribers as an error.
 */
package com.velbeno.ringtone.share.source

import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.copyAsync
import com.kwai.app.common.utils.ioToMain
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.response.ShareUrlResponse
import com.velbeno.utility.ImageCompressor
import com.velbeno.utility.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException

open class MusicSheetShareSource(val activity: FragmentActivity, private val musicSheet: MusicSheet) : DefaultShareSource() {
    /**
     * Shared by the download, compress and fallback steps; the downloaded cover is written to
     * exactly this folder and file name.
     */
    var avatarDir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath!!
    /**
     * Keyed by the sheet id, so sharing the same sheet again overwrites the earlier cover file.
     */
    var avatarFileName = musicSheet.id + "-avatar.jpeg"

    final override val title: Observable<String>
        get() = Observable.just(musicSheet.title)


    final override val content: Observable<String>
        get() = Observable.just(musicSheet.userInfo.safeNickName())


    /**
     * Observable.create runs CoverDownloadEmitter.subscribe on each subscription, so each
     * subscriber triggers its own download.
     */
    override fun shareFile(): Observable<File> =
        Observable.create(CoverDownloadEmitter(this))

    /**
     * The API reply passes through ResponseMapper and then ShareUrlExtractor; if either throws,
     * the url stream ends with onError.
     */
    final override val url: Observable<String>
        get() = ApiServices.getApiService().generateMusicSheetShareUrl(musicSheet.id)
                .map(ResponseMapper())
                .map(ShareUrlExtractor)

    class CoverDownloadEmitter(val source: MusicSheetShareSource) : ObservableOnSubscribe<File> {

        override fun subscribe(emitter: ObservableEmitter<File>) {
            // When StringUtils.isEmpty reports the cover URL empty, no request is made and the
            // icon is emitted synchronously on the subscribing thread.
            if (!StringUtils.isEmpty(source.musicSheet.coverUrl())) {
                val request = Request.Builder()
                        .url(source.musicSheet.coverUrl())
                        .build()
                OkHttpClient().newCall(request).enqueue(CoverDownloadCallback(source, emitter))
            } else {
                emitter.onNext(createDefaultIcon(source.avatarDir))
                emitter.onComplete()
            }
        }
    }

    class CoverDownloadCallback(val source: MusicSheetShareSource, val emitter: ObservableEmitter<File>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createDefaultIcon(source.avatarDir))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var buffer: BufferedSink? = null
            try {
                if (!response.isSuccessful) {
                    // Thrown so the single catch below also handles bad status codes; a 404, for
                    // example, ends in the default icon like any other failure.
                    throw IOException("Unexpected response code " + response.code())
                }
                // The existing file is deleted and recreated so a shorter new cover never leaves
                // bytes from an older one.
                val file = File(source.avatarDir, source.avatarFileName)
                if (file.exists()) {
                    file.delete()
                }
                file.parentFile.mkdirs()
                file.createNewFile()
                buffer = Okio.buffer(Okio.sink(file))
                buffer.writeAll(response.body()?.source())
                buffer.flush()
                emitter.onNext(file)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onNext(createDefaultIcon(source.avatarDir))
                emitter.onComplete()
            } finally {
                // Closes the response body and the sink on every path, including the early throw,
                // where buffer is still null.
                response.body()?.close()
                buffer?.close()
            }
        }
    }


    /**
     * Compresses file with ImageCompressor into the external avatar folder, passing the fixed
     * arguments 200, 200 and 32768 unchanged. Every outcome ends with one onNext and one
     * onComplete, carrying either file or the default icon.
     */
    class AvatarCompressEmitter(val source: MusicSheetShareSource, val file: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            ImageCompressor.getInstance().compress(
                    source.activity,
                    Application.getAppContext().getExternalFilesDir("avatar"),
                    file.absolutePath,
                    200,
                    200,
                    32768,
                    object : ImageCompressor.Callback {
                        override fun onSuccess(path: String) {
                            // The compressed output at path is handed to copyAsync with file as
                            // the target; file is emitted only after that completes, and a copy
                            // error falls back to the icon.
                            File(path).copyAsync(file)
                                    .ioToMain()
                                    .subscribe({
                                        emitter.onNext(file)
                                        emitter.onComplete()
                                    }, {
                                        emitter.onNext(createDefaultIcon(source.avatarDir))
                                        emitter.onComplete()
                                    })
                        }

                        override fun onFailure(e: Throwable) {
                            emitter.onNext(createDefaultIcon(source.avatarDir))
                            emitter.onComplete()
                        }
                    })
        }
    }

    object ShareUrlExtractor : Function<Any, String> {
        override fun apply(res: Any): String {
            // The cast throws ClassCastException for any other type, which RxJava's map turns into
            // onError on the url stream.
            val response = res as ShareUrlResponse
            return response.url
        }
    }

    companion object {
        @JvmStatic
        protected fun createDefaultIcon(dirPath: String): File {
            val context = Application.getAppContext()
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon)
            val file = File(dirPath, "icon.jpeg")
            BitmapUtil.saveBitmap(bitmap, file.absolutePath, 100)
            return file
        }
    }
}
