/*
 * Builds the share payload for a RingtoneFeed. Title and nickname are fixed values, the URL comes
 * from the server and the footer is the first CDN address. shareFile downloads the feed owner's
 * avatar with OkHttp into the external avatar directory and emits that file. When the URL is empty
 * or the download or write fails, it emits the bundled icon saved as icon.jpeg instead.
 * FeedCoverCompressEmitter is a second stage used by subclasses: it compresses a file and copies
 * the result back over it. These emitters report failure by emitting the fallback icon and
 * completing, not through onError.
 */
package com.velbeno.ringtone.share.source

import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.FileCopyUtils
import com.kwai.app.common.utils.ioToMain
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.RingtoneFeedStoreParam
import com.velbeno.ringtone.entity.getUserAvatarUrl
import com.velbeno.ringtone.entity.getUserId
import com.velbeno.ringtone.response.ShareUrlResponse
import com.velbeno.utility.ImageCompressor
import com.velbeno.utility.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio

open class RingtoneFeedShare(private val activity: FragmentActivity, val ringtoneFeed: RingtoneFeed) : DefaultShareSource() {

    val avatarDir: String = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
    /**
     * Named from the owner's user id, so id 42 gives "42-avatar.jpeg", and feeds by the same user
     * write to one path.
     */
    var avatarFileName: String = "${ringtoneFeed.getUserId()}-avatar.jpeg"

    final override val title: Observable<String> get() {
        return Observable.just(ringtoneFeed.title)
    }

    final override val content: Observable<String> get() {
        return Observable.just(ringtoneFeed.userInfo.safeNickName())
    }

    override fun shareFile(): Observable<File> {
        return Observable.create(FeedCoverDownloadEmitter(this))
    }

    /**
     * Each read of this property builds a new chain: ResponseMapper unwraps the response, then
     * FeedShareUrlMapper reduces it to its url string.
     */
    final override val url: Observable<String> get() {
        return ApiManager.apiService
                .generateShareUrl(ringtoneFeed.id)
                .map(ResponseMapper())
                .map(FeedShareUrlMapper)
    }

    final override val footer: Observable<String> get() {
        val storeParam: RingtoneFeedStoreParam = ringtoneFeed.storeParam
        // Only the first CDN entry is used, and an empty cdnList throws IndexOutOfBoundsException
        // inside the getter, before any Observable is returned.
        return Observable.just(storeParam.cdnList[0].url)
    }

    class FeedCoverDownloadEmitter(private val shareSource: RingtoneFeedShare) : ObservableOnSubscribe<File> {

        override fun subscribe(emitter: ObservableEmitter<File>) {
            // An empty avatar URL skips the network entirely and emits the icon file synchronously
            // during subscribe.
            if (!StringUtils.isEmpty(shareSource.ringtoneFeed.getUserAvatarUrl())) {
                val request = Request.Builder()
                        .url(shareSource.ringtoneFeed.getUserAvatarUrl())
                        .build()

                // enqueue returns immediately, and the callback, including its onNext, runs later
                // on OkHttp's dispatcher thread, using a client created for this one request.
                OkHttpClient().newCall(request).enqueue(FeedCoverDownloadCallback(shareSource, emitter))
            } else {
                emitter.onNext(createIconFile(shareSource.avatarDir))
                emitter.onComplete()
            }
        }
    }

    class FeedCoverDownloadCallback(private val shareSource: RingtoneFeedShare, private val emitter: ObservableEmitter<File>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createIconFile(shareSource.avatarDir))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null

            try {
                // The target file is deleted and recreated, with parent directories made, before
                // the sink opens. Any exception here clears successPrepare, which routes to the
                // icon fallback.
                val file = File(shareSource.avatarDir, shareSource.avatarFileName)
                var successPrepare = true
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    file.parentFile.mkdirs()
                    file.createNewFile()
                    sink = Okio.buffer(Okio.sink(file))
                } catch (e: Exception) {
                    successPrepare = false
                }

                // Skips the write when the file or sink could not be prepared or the status is not
                // successful, and falls back to the icon below.
                if (successPrepare && response.isSuccessful) {
                    var success = true

                    try {
                        // An exception while writing or flushing is caught and sets success to
                        // false, so control falls through to the icon fallback below.
                        sink!!.writeAll(response.body()?.source())
                        sink!!.flush()
                        emitter.onNext(file)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        success = false
                    }

                    if (success) {
                        // This early return still runs the finally block, so the sink and the
                        // response are closed on the success path too.
                        return
                    }
                }
                // download or write failed: fall back to the app icon
                emitter.onNext(createIconFile(shareSource.avatarDir))
                emitter.onComplete()
            } finally {
                // The sink is null when preparation failed before it opened, hence the check. Here
                // the sink is closed before the response.
                if (sink != null) {
                    sink!!.close()
                }
                response.close()
            }
        }

    }

    /**
     * Receives the value already unwrapped by ResponseMapper and keeps only its url field.
     */
    object FeedShareUrlMapper : Function<ShareUrlResponse, String> {
        override fun apply(t: ShareUrlResponse): String {
            return t.url
        }
    }

    class FeedCoverCompressEmitter(private val shareSource: RingtoneFeedShare, private val file: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            ImageCompressor.getInstance().compress(
                shareSource.activity,
                Application.getAppContext().getExternalFilesDir("avatar"),
                file.absolutePath,
                200,
                200,
                1 shl 15,
                object : ImageCompressor.Callback {
                    override fun onSuccess(outputPath: String) {
                        // The compressed output is copied back onto the input path so the emitted
                        // File stays the same. A copy error emits the icon file instead.
                        ioToMain(FileCopyUtils.copyFileAsync(File(outputPath), file))
                            .subscribe(
                                {
                                emitter.onNext(file)
                                emitter.onComplete()
                            },
                                {
                                emitter.onNext(createIconFile(shareSource.avatarDir))
                                emitter.onComplete()
                            }
                        )
                    }

                    override fun onFailure(e: Throwable) {
                        emitter.onNext(createIconFile(shareSource.avatarDir))
                        emitter.onComplete()
                    }
                })
        }
    }

    companion object {

        /**
         * Protected in the companion so subclasses and the nested emitter and callback classes can
         * call it without an instance.
         */
        @JvmStatic
        protected fun createIconFile(dirPath: String): File {
            // Decodes R.drawable.icon and saves it through BitmapUtil.saveBitmap as
            // dirPath/icon.jpeg, so every fallback in this class shares that one path.
            val bitmap = BitmapFactory.decodeResource(Application.getAppContext().getResources(), R.drawable.icon)
            val file = File(dirPath, "icon.jpeg")
            BitmapUtil.saveBitmap(bitmap, file.absolutePath, 100)

            return file
        }
    }
}
