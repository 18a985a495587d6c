/*
 * Exports the selected range of the edit project as an AAC clip, then opens the publish screen
 * with it. A click on the bound view logs an event and calls startExport. That method names the
 * output file, rejects short ranges and pauses playback. It then runs an Observable built on
 * ExportOnSubscribe on the IO scheduler, behind a non-cancelable progress dialog. The exporter's
 * listener first writes an MP4 and then extracts its audio into the target file, pushing whole
 * percentages into the stream. Errors show a toast, and completion runs OpenPostAction on the main
 * thread.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.common.rx.utils.subscribeEmpty
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.mvvm.ViewComponent
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.export.ClipVideoExporter
import com.velbeno.ringtone.edit.post.AudioPublishFragment
import com.velbeno.ringtone.edit.utils.EditFileUtils
import com.velbeno.ringtone.parts.params.AudioParams
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.File

class ClipExporter(view: View, private val extractType: String) : ViewComponent<ClipControlViewModel, View>(view) {
    /**
     * Filled in from the exporter's success callback; nothing in this class reads it.
     */
    var videoWidth = 0

    var videoHeight = 0

    override fun onPostBind() {
        rootView?.setOnClickListener {
            BizLogProxy.logEvent("CLIP_NEXT")
            startExport()
        }
    }

    private var startTime: Long = 0L

    fun startExport() {
        val model = viewModel ?: return

        startTime = SystemClock.elapsedRealtime()

        // The name combines the source path's hash with the start and end positions, so the same
        // range of the same source gives the same path. A null path contributes the text "null".
        // The file is assigned before the length check, so a rejected range still leaves it set on
        // the model.
        model.clipFile = File(EditFileUtils.getCacheDir(), model.sourcePath?.hashCode().toString() + "-clip-video-${model.startPosition}-${model.endPosition}" + ".aac")
        // A range of 1000 or less is rejected; for example, a start of 5000 and an end of 5800
        // give 800 and stop here with a toast.
        if (model.endPosition - model.startPosition < 1 * 1000) {
            ToastHelper.show(R.string.fail_to_clip_video)
            return
        }

        val fragment = lifecycleOwner as Fragment
        model.audioPlayer.pause().subscribeEmpty()

        val exporter = ClipVideoExporter()
        // Disposing the subscription triggers the cancellable set in ExportOnSubscribe, which
        // cancels the exporter.
        Observable.create(ExportOnSubscribe(this, exporter))
            .map(ProgressMapper)
            .compose(RxLoadingTransformer<Any>(RxLoadingTransformer.Builder(fragment.fragmentManager!!).setCancelable(false).setMaxProgress(100)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), ErrorToastConsumer, OpenPostAction(model, this))
            .checkDisposed()
    }


    // Wraps the export percentage for the loading dialog
    object ProgressMapper : Function<Int, Any> {
        @Throws(Exception::class)
        override fun apply(integer: Int): Any {
            // The same integer is passed both to the constructor and to setProgress, so the dialog
            // shows it against its maximum of 100.
            return RxLoadingTransformer.Progress(integer).setProgress(integer)
        }
    }

    object ErrorToastConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            ToastHelper.showError(R.string.fail_to_split_video)
        }
    }

    class OpenPostAction(private val model: ClipControlViewModel, private val clipExporter: ClipExporter) : Action {
        override fun run() {
            // Without a host activity, for example after the screen has gone, completion opens
            // nothing.
            if (clipExporter.hostActivity == null) {
                return
            }

            val publishFragment = AudioPublishFragment()

            val params = AudioParams(
                0,
                model.clipFile?.absolutePath!!
            )

            params.originSongInfo = model.audioParams?.originSongInfo

            publishFragment.argumentsUtil()
                .setParcelableArgument("params", params)
                .setArgument("feed_skin_id", model.feedSkinId).setArgument("extract_type", clipExporter.extractType)

            publishFragment.show(clipExporter.hostActivity!!)
        }
    }

    class ExportOnSubscribe(private val clipExporter: ClipExporter, private val exporter: ClipVideoExporter) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // Registered first, so cancellation is wired up even when the model check below fails.
            emitter.setCancellable { exporter.cancel() }
            val model = clipExporter.viewModel
            if (model == null) {
                emitter.onError(IllegalStateException())
                return
            }

            // The video is exported next to the target audio file, then its audio track is extracted
            val outputMp4File = File(model.clipFile!!.parent, model.clipFile!!.name + ".mp4")
            exporter.export(
                outputMp4File,
                model.project, model.startPosition, model.endPosition,
                ExportListener(outputMp4File, model.clipFile!!, model, this, emitter)
            )
        }

        class ExportListener(private val outputMp4File: File, private val outputAacFile: File, private val model: ClipControlViewModel, private val exportOnSubscribe: ExportOnSubscribe, private val emitter: ObservableEmitter<Int>) : ClipVideoExporter.Listener {
            override fun onProgress(progress: Double) {
                // The fraction is scaled and truncated; for example, 0.374 becomes 37.
                emitter.onNext((progress * 100).toInt())
            }

            override fun onError() {
                emitter.onError(Exception(""))
            }

            override fun onSuccess(videoWidth: Int, videoHeight: Int) {
                try {
                    exportOnSubscribe.clipExporter.videoWidth = videoWidth
                    exportOnSubscribe.clipExporter.videoHeight = videoHeight
                    // Extraction runs on the exporter's callback thread. Any exception it throws
                    // becomes a stream error instead of escaping.
                    AudioExtractor.extract(outputMp4File.absolutePath, outputAacFile.absolutePath)
                    emitter.onNext(100)
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }

            }

            override fun onCancel() {
                outputMp4File.delete()
                model.clipFile?.delete()
                // tryOnError is used because a cancel usually follows disposal, and it signals
                // nothing once the emitter is already disposed.
                emitter.tryOnError(Exception("onCanceled"))
            }
        }
    }

    companion object {
    }
}
