/*
 * Builds the share payload for a UserProfile. The title is the nickname, the content is the user
 * text or a placeholder, and the URL comes from the server. shareFile downloads the profile's head
 * image with OkHttp into the external avatar directory as "<userId>-avatar.jpeg". It falls back to
 * the bundled icon when the URL is empty, the request fails or the file cannot be written.
 * UserAvatarCompressEmitter is the compression stage that subclasses append. Every failure path
 * shown emits the icon file and completes instead of raising onError.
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
import com.velbeno.ringtone.entity.UserProfile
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

open class UserProfileShare(private val activity: FragmentActivity, val userProfile: UserProfile) : DefaultShareSource() {

    /**
     * Declared var, so it can be reassigned before subscribing, and both the download target and
     * the icon fallback read it then.
     */
    var avatarDir: String = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
    /**
     * For userId "42" this is "42-avatar.jpeg", so shares of the same user reuse and replace one
     * file.
     */
    var avatarFileName: String = userProfile.userId + "-avatar.jpeg"

    final override val title: Observable<String> get() {
        return Observable.just(userProfile.safeNickName())
    }

    final override val content: Observable<String> get() {
        // Both a null and an empty userText give the fixed placeholder string, so content never
        // emits an empty bio.
        return if (userProfile.userText.isNullOrEmpty()) {
            Observable.just("暂无个人简介")
        } else {
            Observable.just(userProfile.userText)
        }
    }

    override fun shareFile(): Observable<File> {
        return Observable.create(UserAvatarDownloadEmitter(this))
    }

    /**
     * Each read of this property builds a new request chain keyed by userId, mapped through
     * ResponseMapper and then UserShareUrlMapper.
     */
    final override val url: Observable<String> get() {
        return ApiManager.apiService
                .generateUserShareUrl(userProfile.userId)
                .map(ResponseMapper())
                .map(UserShareUrlMapper)
    }

    class UserAvatarDownloadEmitter(private val shareSource: UserProfileShare) : ObservableOnSubscribe<File> {

        override fun subscribe(emitter: ObservableEmitter<File>) {
            // An empty head URL emits the icon file synchronously during subscribe, and no request
            // is made.
            if (!StringUtils.isEmpty(shareSource.userProfile.headUrl())) {
                val request = Request.Builder()
                    .url(shareSource.userProfile.headUrl())
                    .build()

                // The callback fires later on OkHttp's dispatcher thread, so onNext and the icon
                // fallback run there, using a client built for this download.
                OkHttpClient().newCall(request).enqueue(UserAvatarDownloadCallback(shareSource, emitter))
            } else {
                emitter.onNext(createIconFile(shareSource.avatarDir))
                emitter.onComplete()
            }
        }
    }

    class UserAvatarDownloadCallback(private val shareSource: UserProfileShare, private val emitter: ObservableEmitter<File>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createIconFile(shareSource.avatarDir))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var sink: BufferedSink? = null

            try {
                // Deletion, directory creation and file creation happen before the sink opens. Any
                // exception in that block leaves successPrepare false and routes to the fallback.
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

                // A failed preparation or a non-2xx status skips the write and goes straight to
                // the icon fallback.
                if (successPrepare && response.isSuccessful) {
                    var success = true

                    try {
                        // A write, flush or emit exception is caught and clears success, falling
                        // through to the fallback.
                        sink!!.writeAll(response.body()?.source())
                        sink!!.flush()
                        emitter.onNext(file)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        success = false
                    }

                    if (success) {
                        // The finally block still runs after this return, closing both the
                        // response and the sink.
                        return
                    }
                }
                // download or write failed: fall back to the app icon
                emitter.onNext(createIconFile(shareSource.avatarDir))
                emitter.onComplete()
            } finally {
                // Here the response is closed before the sink, and the sink is null when
                // preparation failed before it opened.
                response.close()
                if (sink != null) {
                    sink!!.close()
                }
            }
        }

    }

    /**
     * Applied after ResponseMapper has unwrapped the response, and returns only its url field.
     */
    object UserShareUrlMapper : Function<ShareUrlResponse, String> {
        override fun apply(t: ShareUrlResponse): String {
            return t.url
        }
    }

    class UserAvatarCompressEmitter(private val shareSource: UserProfileShare, private val file: File) : ObservableOnSubscribe<File> {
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
                        // Copying the compressed output over the input path keeps the emitted File
                        // identical to the one received. A copy error emits the icon file.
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

        @JvmStatic
        protected fun createIconFile(dirPath: String): File {
            val bitmap = BitmapFactory.decodeResource(Application.getAppContext().getResources(), R.drawable.icon)
            val file = File(dirPath, "icon.jpeg")
            BitmapUtil.saveBitmap(bitmap, file.absolutePath, 100)

            return file
        }
    }
}
