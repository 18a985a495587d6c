/*
 * Builds the share content for a ringtone feed: its title, the uploader's nickname as description,
 * a share URL fetched by feed id, and a cover image file. Subscribing to file downloads the cover
 * URL from FeedUtils with OkHttp into a JPEG named from the feed key, in the same external
 * "avatar" directory the avatar source uses, then emits it. If the cover URL is blank, the network
 * fails, the status is not a success or a write throws, the bundled icon is emitted instead,
 * ending with onComplete rather than onError.
 */
package com.velbeno.ringtone.share.content

import android.graphics.BitmapFactory
import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.FileUtils
import com.kwai.app.common.utils.ioToMain
import com.kwai.retrofit.response.ResponseMapper as ResponseDataMapper
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.entity.FeedUtils
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.response.ShareUrlResponse
import com.velbeno.utility.ImageCompressor
import com.velbeno.utility.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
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

open class RingtoneCoverShareDataSource(val activity: FragmentActivity, val ringtoneFeed: RingtoneFeed) : ShareDataSource() {
    /**
     * Resolved once per instance; both the cover download and the fallback icon go here.
     */
    private val avatarDir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
    /**
     * Named from FeedUtils.getFeedKey, so each feed gets its own file, replaced by later downloads
     * for that feed.
     */
    private var avatarFileName = "${FeedUtils.getFeedKey(ringtoneFeed)}-avatar.jpeg"

    override val title: Observable<String>
        get() = Observable.just(ringtoneFeed.title)

    override val description: Observable<String>
        get() = Observable.just(ringtoneFeed.userInfo.safeNickName())

    override val file: Observable<File>
        get() = Observable.create(RingtoneCoverDownloadEmitter(this))

    override val shareUrl: Observable<String>
        get() = ApiServiceManager.getApiService()
                .generateShareUrl(ringtoneFeed.id)
                .map(ResponseDataMapper())
                .map(RingtoneShareUrlMapper)

    class RingtoneCoverDownloadEmitter(private val dataSource: RingtoneCoverShareDataSource) : ObservableOnSubscribe<File> {
        // Hands the request to OkHttp's queue and returns; RingtoneCoverDownloadCallback emits the
        // result later.
        override fun subscribe(emitter: ObservableEmitter<File>) {
            // When StringUtils.isEmpty rejects the cover URL, the request is skipped and the icon
            // is emitted at once on the subscriber's thread.
            if(!StringUtils.isEmpty(FeedUtils.getCoverUrl(dataSource.ringtoneFeed))) {
                Request.Builder()
                        .url(FeedUtils.getCoverUrl(dataSource.ringtoneFeed))
                        .build()
                        .let {
                            OkHttpClient().newCall(it)
                        }

                        .let {
                            it.enqueue(RingtoneCoverDownloadCallback(dataSource, emitter))
                        }
            } else {
                emitter.onNext(createIconFile(dataSource.avatarDir))
                emitter.onComplete()
            }
        }
    }

    class RingtoneCoverDownloadCallback(private val dataSource: RingtoneCoverShareDataSource,
                                 private val emitter: ObservableEmitter<File>) : Callback {
        /**
         * A failure before any response also yields the icon.
         */
        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createIconFile(dataSource.avatarDir))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null
            try {
                // Raised so a non-success code such as 500 is handled by the catch below and
                // produces the icon.
                if (!response.isSuccessful) {
                    throw IOException("HTTP " + response.code())
                }
                File(dataSource.avatarDir, dataSource.avatarFileName).let { file ->
                    if (file.exists()) {
                        file.delete()
                    }

                    file.parentFile.mkdirs()
                    file.createNewFile()

                    Okio.buffer(Okio.sink(file)).let {
                        // Stored so the finally block can close it if writing fails.
                        sink = it
                        it.writeAll(response.body()?.source())
                        // Flushing first means the file is complete when onNext delivers it.
                        it.flush()
                        emitter.onNext(file)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                emitter.onNext(createIconFile(dataSource.avatarDir))
                emitter.onComplete()
            } finally {
                sink?.close()
                // Closes the whole response on every path, after the sink.
                response.close()
            }
        }
    }

    /**
     * Used by the compressed subclass: ImageCompressor produces a compressed image, and
     * FileUtils.copy writes it back over the original file so its path is unchanged; any failure
     * emits the icon.
     */
    class RingtoneCoverCompressEmitter(private val dataSource: RingtoneCoverShareDataSource, private val file: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            ImageCompressor.prepare()
            ImageCompressor.getInstance().compress(dataSource.activity,
                    Application.getAppContext().getExternalFilesDir("avatar"),
                    file.absolutePath, 200, 200, 32 * 1024,
                    object : ImageCompressor.Callback {
                        override fun onSuccess(path: String?) {
                            FileUtils
                                    .copy(File(path), file)
                                    .ioToMain()
                                    .subscribe(Consumer {
                                        emitter.onNext(file)
                                        emitter.onComplete()
                                    }, Consumer {
                                        emitter.onNext(createIconFile(dataSource.avatarDir))
                                        emitter.onComplete()
                                    })
                        }

                        override fun onFailure(error: Throwable?) {
                            emitter.onNext(createIconFile(dataSource.avatarDir))
                            emitter.onComplete()
                        }
                    }
            )
        }
    }

    object RingtoneShareUrlMapper : Function<ShareUrlResponse, String> {
        override fun apply(t: ShareUrlResponse): String {
            return t.url
        }
    }

    companion object {
        /**
         * Redraws the app icon into dirPath/icon.jpeg on every call and returns that File, on
         * whichever thread invoked the fallback.
         */
        protected fun createIconFile(dirPath: String) : File {
            BitmapFactory
                    .decodeResource(Application.getAppContext().resources, R.drawable.icon)
                    .let {
                        File(dirPath, "icon.jpeg")
                                .let { file ->
                                    BitmapUtil.saveBitmap(it, file.absolutePath, 100)
                                    return file
                                }
                    }
        }
    }
}
