/*
 * Builds share text from a link and a template containing a {link} placeholder, and produces an
 * image file for the share. The image is downloaded from imageUrl with OkHttp into the app's
 * external avatar folder, and LinkFileCallback writes the response body to disk and emits that
 * file. When imageUrl is null or empty, the request fails, the status is unsuccessful or writing
 * throws, the bundled app icon is saved as a JPEG instead and emitted. title, content and url are
 * final, so subclasses may only change the image.
 */
package com.velbeno.ringtone.share.source

import android.graphics.BitmapFactory
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.edit.utils.BitmapUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException

open class LinkShareSource(
        private val link: String,
        private val template: String,
        private val subTemplate: String?,
        private val imageUrl: String?
) : DefaultShareSource() {
    /**
     * Every occurrence of {link} is replaced; for example, template "Try {link}" with link "abc"
     * gives "Try abc".
     */
    final override val title: Observable<String>
        get() = Observable.just(template.replace("{link}", link))



    final override val content: Observable<String>
        get() {
            // An empty template yields the literal noop; otherwise subTemplate, or template when
            // subTemplate is null, gets the same {link} substitution as title.
            return if (template.isEmpty()) Observable.just("noop")
            else Observable.just((subTemplate ?: template).replace("{link}", link))
        }


    override fun shareFile(): Observable<File> =
        Observable.create {
            emitter ->
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    val dir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
                    // The name comes from the URL's hash, so the same URL always maps to the same
                    // file, which the callback deletes and rewrites on each download.
                    val fileName = imageUrl.hashCode().toString() + "-avatar.jpeg"
                    val request = Request.Builder()
                            .url(imageUrl)
                            .build()
                    // enqueue returns at once; the emitter is fed later from OkHttp's callback
                    // thread, so subscribers receive the file there unless they switch schedulers.
                    OkHttpClient().newCall(request).enqueue(LinkFileCallback(this, emitter, dir, fileName))
                } else {
                    val dir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
                    emitter.onNext(createDefaultIcon(dir))
                    emitter.onComplete()
                }
        }

    final override val url: Observable<String>
        get() = Observable.just(link)

    class LinkFileCallback(
            private val source: LinkShareSource,
            private val emitter: ObservableEmitter<File>,
            private val dirPath: String,
            private val fileName: String) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            emitter.onNext(createDefaultIcon(dirPath))
            emitter.onComplete()
        }

        override fun onResponse(call: Call, response: Response) {
            var buffer: BufferedSink? = null
            try {
                if (!response.isSuccessful) {
                    emitter.onNext(createDefaultIcon(dirPath))
                    emitter.onComplete()
                    return
                }
                // Any exception from here on, while creating or writing the file, is caught below
                // and replaced by the default icon.
                val file = File(dirPath, fileName)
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
                emitter.onNext(createDefaultIcon(dirPath))
                emitter.onComplete()
            } finally {
                // buffer is still null when the failure came before the sink was opened, hence the
                // safe call.
                buffer?.close()
                response.close()
            }
            emitter.onNext(File(dirPath, fileName))
            emitter.onComplete()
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
