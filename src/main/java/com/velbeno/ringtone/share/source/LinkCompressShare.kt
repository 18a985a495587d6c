/*
 * Adds an image-compression stage to the files emitted by LinkShareSource.shareFile. concatMap
 * hands each upstream file to LinkCompressEmitter, one at a time and in order. The emitter runs
 * ImageCompressor with the activity and the app's external "avatar" directory, then copies the
 * compressed output back over the original path, so downstream receives the same File object. A
 * compression or copy failure instead emits the file from createDefaultIcon for that directory,
 * followed by onComplete, rather than an error.
 */
package com.velbeno.ringtone.share.source

import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.common.utils.FileCopyUtils
import com.kwai.app.common.utils.ioToMain
import com.velbeno.ringtone.Application
import com.velbeno.utility.ImageCompressor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

class LinkCompressShare(private val fragmentActivity: FragmentActivity, link: String, template: String, shareText: String?, extraText: String?) :
    LinkShareSource(link, template, shareText, extraText) {

    override fun shareFile(): Observable<File> {
        // Because of concatMap, the next upstream file is not compressed until the current
        // LinkCompressEmitter calls onComplete.
        return super.shareFile().concatMap { t -> Observable.create(LinkCompressEmitter(this, t)) }
    }

    class LinkCompressEmitter(private val shareSource: LinkCompressShare, private val file: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            val avatarDir = Application.getAppContext().getExternalFilesDir("avatar").absolutePath
            // The arguments 200, 200 and 1 shl 15 (32768) are passed to the compressor unchanged,
            // and the compressed file's location comes back as outputPath.
            ImageCompressor.getInstance().compress(shareSource.fragmentActivity, Application.getAppContext().getExternalFilesDir("avatar"), file.absolutePath, 200, 200, 1 shl 15, object : ImageCompressor.Callback {
                override fun onSuccess(outputPath: String) {
                    val disposable = ioToMain(FileCopyUtils.copyFileAsync(File(outputPath), file))
                            .subscribe({
                                emitter.onNext(file)
                                emitter.onComplete()
                            }) {
                                emitter.onNext(createDefaultIcon(avatarDir))
                                emitter.onComplete()
                            }
                    // The copy subscription is registered with DisposableUtils and is not attached
                    // to the emitter, so disposing the downstream observer does not cancel it.
                    DisposableUtils.add(disposable)
                }

                override fun onFailure(throwable: Throwable) {
                    emitter.onNext(createDefaultIcon(avatarDir))
                    emitter.onComplete()
                }
            })
        }
    }
}
