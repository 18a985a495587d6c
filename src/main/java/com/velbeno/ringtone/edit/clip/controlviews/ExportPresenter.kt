/*
 * Exports the chosen range when the root view is tapped. A ClipExporter writes the range to an
 * intermediate MP4, whose audio track is then remuxed into an AAC file named by the view model's
 * outputFile. Export progress runs through a non-cancelable loading dialog on the main thread, and
 * failures show a toast. On completion an AudioPublishFragment opens with the AAC path. Disposing
 * the stream calls ClipExporter.cancel through the emitter's cancellable.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View

import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.app.rx.dialog.RxLoadingTransformer.ProgressUpdate as Progress
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.export.ClipExporter
import com.velbeno.ringtone.edit.post.AudioPublishFragment
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.parts.params.AudioParams

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.io.File

class ExportPresenter(view: View,
                      val extractType: String?)
    : ViewControlView<ClipControlViewModel, View>(view) {

    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var startElapsedTime: Long = 0

    override fun onBindViewModel(vm: ClipControlViewModel) {
        rootView?.setOnClickListener {
            BizLogProxy.logEvent("CLIP_NEXT")
            exportClip()
        }
    }

    fun setVideoWidth(value: Int) {
        videoWidth = value
    }

    fun setVideoHeight(value: Int) {
        videoHeight = value
    }

    private fun exportClip() {
        // Exports nothing if no view model is bound yet.
        val vm = viewModel ?: return
        startElapsedTime = SystemClock.elapsedRealtime()
        val hash = vm.audioPath?.hashCode()
        // The name depends on the path hash and the range, so start 2000 and end 7000 gives
        // "<hash>-clip-video-2000-7000.aac", and the same clip reuses the same name.
        vm.outputFile = File(StorageDirs.getTmpDir(), "$hash-clip-video-${vm.clipStart}-${vm.clipEnd}.aac")
        // A range shorter than 1000 ms, for example 2000–2999, only shows a toast.
        if (vm.clipEnd - vm.clipStart < 1000) {
            ToastUtils.show(R.string.fail_to_clip_video)
        } else {
            // The cast throws if the lifecycle owner is not a Fragment, and the dialog needs its
            // fragment manager.
            val fragment = lifecycleOwner as Fragment
            val audioTailSilence = vm.audioPlayer.pause()
            RxDelay.track(audioTailSilence)
            // subscribeOn(io) starts the exporter off the main thread. Completion runs
            // ShowPublishAction on the main thread, and errors go to ExportErrorConsumer.
            val disposable = traceNameProvider()
                    .map(ProgressMapper)
                    .compose(RxLoadingTransformer<Progress<Int>>(RxLoadingTransformer.Builder(fragment.fragmentManager!!).setCancelable(false).setProgress(100)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), ExportErrorConsumer, ShowPublishAction(vm, this))
            RxDisposables.add(disposable)
        }
    }

    inner class ExportEmitter(private val clipExporter: ClipExporter) : ObservableOnSubscribe<Int> {

        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // Set before export starts, so a dispose at any later point reaches
            // clipExporter.cancel.
            emitter.setCancellable(CancelHandler(clipExporter))
            val vm = viewModel ?: let {
                emitter.onError(IllegalStateException())
                return
            }
            val file = vm.outputFile!!
            // The intermediate MP4 sits beside the AAC target, so "x.aac" gets "x.aac.mp4".
            val mp4File = File(vm.outputFile!!.parent, "${file.name}.mp4")
            val listener = ExportListener(mp4File, file, vm, emitter)
            clipExporter.exportClip(mp4File, vm.project, vm.clipStart, vm.clipEnd, listener)
        }

        inner class CancelHandler(private val clipExporter: ClipExporter) : Cancellable {

            override fun cancel() {
                clipExporter.cancel()
            }
        }

        inner class ExportListener(private val outputMp4File: File,
                                   private val outputAACFile: File,
                                   private val model: ClipControlViewModel,
                                   private val emitter: ObservableEmitter<Int>) : ClipExporter.ExportCallback {

            override fun onProgress2(progress: Double) {
                // Converts the exporter's progress to an integer percent, for example 0.42 gives
                // 42.
                emitter.onNext((progress * 100).toInt())
            }

            override fun onError2() {
                emitter.onError(java.lang.Exception(""))
            }

            /**
             * Stores the reported dimensions on the presenter, then remuxes the audio track. It
             * emits a final 100 only if remuxing succeeds and reports any remux exception as an
             * error.
             */
            override fun onFinished2(width: Int, height: Int) {
                try {
                    setVideoWidth(width)
                    setVideoHeight(height)
                    AudioExtractor.remuxAudioTrack(outputMp4File.absolutePath, outputAACFile.absolutePath)
                    emitter.onNext(100)
                    emitter.onComplete()
                } catch (error: Exception) {
                    emitter.onError(error)
                }
            }

            override fun onCancelled2() {
                // Deletes the intermediate MP4 and the AAC target.
                outputMp4File.delete()
                model.outputFile?.delete()
                // tryOnError is used because the emitter may already be disposed when cancellation
                // arrives.
                emitter.tryOnError(java.lang.Exception("onCanceled"))
            }
        }
    }

    class ShowPublishAction(private val model: ClipControlViewModel,
                            private val presenter: ExportPresenter)
        : Action {

        /**
         * Opens nothing if the presenter has no activity. Otherwise it passes the AAC path and
         * origin song as "params" plus the skin id and extract type.
         */
        override fun run() {
            presenter.fragmentActivity?.let {
                AudioPublishFragment().apply {
                    FragmentArgs.of(this)
                            .setParcelableArgument("params", AudioParams(0,
                                    model.outputFile?.absolutePath!!).apply {
                                originSong = model.audioParams?.originSong
                            })
                            .setArgument("feed_skin_id", model.feedSkinId)
                            .setArgument("extract_type", presenter.extractType)
                }.show(it)
            }
        }

    }

    object ProgressMapper : Function<Int, Progress<Int>> {

        /**
         * The same integer is used both as the update's value and as its progress.
         */
        fun wrapProgress(progress: Int): Progress<Int> {
            return Progress<Int>(progress).setProgress(progress)
        }

        override fun apply(integer: Int): Progress<Int> {
            return wrapProgress(integer)
        }
    }

    companion object

    object ExportErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onExportError(t)
        }

        /**
         * The error itself is not inspected, and every failure shows the same message.
         */
        fun onExportError(error: Throwable?) {
            ToastUtils.showError(R.string.fail_to_split_video)
        }
    }


    /**
     * Each call builds a new ClipExporter, so each subscription runs its own export.
     */
    fun traceNameProvider(): Observable<Int> {
        val clipExporter = ClipExporter()
        return Observable.create(ExportEmitter(clipExporter))
    }
}
