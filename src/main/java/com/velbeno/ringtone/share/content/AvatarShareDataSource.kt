/*
 * Builds the share content for a user profile: the nickname as title, the profile text or a fixed
 * placeholder as description, a share URL fetched by user id, and an image file. Subscribing to
 * file starts an OkHttp download of the head image into a per-user JPEG under the external
 * "avatar" directory, then emits that file. If the head URL is blank, the network fails, the
 * status is not a success or writing throws, the bundled app icon is emitted instead, ending with
 * onComplete rather than onError. Subclasses chain AvatarCompressEmitter after the download.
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
import com.velbeno.ringtone.entity.UserProfile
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

open class AvatarShareDataSource(val activity: FragmentActivity, val userProfile: UserProfile) : ShareDataSource() {
    /**
     * Computed once per instance; the downloaded avatar and the fallback icon are both written
     * here.
     */
    private var avatarDir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
    /**
     * Keyed by user id, so a profile with id 42 writes 42-avatar.jpeg and overwrites only its own
     * earlier download.
     */
    private var avatarFileName = "${userProfile.userId}-avatar.jpeg"

    override val title: Observable<String>
        get() = Observable.just(userProfile.safeNickName())

    override val description: Observable<String>
        get() = if(userProfile.userText.isNullOrEmpty()) Observable.just("暂无个人简介") else Observable.just(userProfile.userText)

    override val file: Observable<File>
        get() = Observable.create(AvatarDownloadEmitter(this))

    override val shareUrl: Observable<String>
        get() = ApiServiceManager.getApiService()
                .generateUserShareUrl(userProfile.userId)
                .map(ResponseDataMapper())
                .map(ShareUrlMapper)

    class AvatarDownloadEmitter(private val dataSource: AvatarShareDataSource) : ObservableOnSubscribe<File> {
        // Returns right after enqueueing; the file arrives later from AvatarDownloadCallback on
        // OkHttp's callback thread.
        override fun subscribe(emitter: ObservableEmitter<File>) {
            // With no head URL the network is skipped and the icon is emitted synchronously on the
            // subscribing thread.
            if(!StringUtils.isEmpty(dataSource.userProfile.headUrl())) {
                Request.Builder()
                        .url(dataSource.userProfile.headUrl())
                        .build()
                        .let {
                            OkHttpClient().newCall(it)
                        }

                        .let {
                            it.enqueue(AvatarDownloadCallback(dataSource, emitter))
                        }
            } else {
                emitter.onNext(createIconFile(dataSource.avatarDir))
                emitter.onComplete()
            }
        }
    }

    class AvatarDownloadCallback(private val dataSource: AvatarShareDataSource,
                                 private val emitter: ObservableEmitter<File>) : Callback {
        /**
         * A connection or I/O failure before any response falls back to the icon.
         */
        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createIconFile(dataSource.avatarDir))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null
            try {
                // Throwing here sends a non-success status into the same catch as write errors, so
                // a 404 yields the icon.
                if (!response.isSuccessful) throw IOException("Unexpected response code ${response.code()}")
                File(dataSource.avatarDir, dataSource.avatarFileName).let { file ->
                    if (file.exists()) {
                        file.delete()
                    }

                    file.parentFile.mkdirs()
                    file.createNewFile()

                    Okio.buffer(Okio.sink(file)).let {
                        // Kept outside the block so finally can close it even if writeAll throws.
                        sink = it
                        it.writeAll(response.body()?.source())
                        // Flushed before onNext so a subscriber reading the file sees all
                        // downloaded bytes.
                        it.flush()
                        emitter.onNext(file)
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                emitter.onNext(createIconFile(dataSource.avatarDir))
                emitter.onComplete()
            } finally {
                // Runs on success and failure alike; the sink and the response body are closed
                // separately.
                sink?.close()
                response.body()?.close()
            }
        }
    }

    /**
     * Compresses an existing file through ImageCompressor and copies the result back over it, so
     * the emitted File keeps its original path; a compress or copy error emits the icon.
     */
    class AvatarCompressEmitter(private val dataSource: AvatarShareDataSource, private val file: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            ImageCompressor.prepare()
            ImageCompressor.getInstance().compress(dataSource.activity,
                    Application.getAppContext().getExternalFilesDir("avatar"),
                    file.absolutePath, 200, 200, 32 * 1024,
                    object : ImageCompressor.Callback {
                        override fun onSuccess(path: String?) {
                            // Both consumers end the stream, so a failed copy still completes,
                            // with the icon.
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

    object ShareUrlMapper : Function<ShareUrlResponse, String> {
        override fun apply(t: ShareUrlResponse): String {
            return t.url
        }
    }

    companion object {
        /**
         * Decodes R.drawable.icon and saves it as icon.jpeg in dirPath, rewriting that same path
         * on each call; it may run on OkHttp's callback thread.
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
