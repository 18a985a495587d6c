/*
 * When the bound view is clicked, the code checks the chosen clip range, stops playback and runs a
 * ClipExporter inside an Observable whose progress drives a non-cancelable loading dialog scaled
 * to 0–100. ClipExportEmitter exports an mp4 next to the view model's clipFile, extracts its audio
 * into clipFile and copies the exporter's start and end offsets onto the presenter. On completion
 * OpenPostAction opens PublishFragment with clipFile's path, and any error shows a long toast. The
 * click handler must assign clipFile before subscribing, because the emitter and the final action
 * both read it.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View
import com.kwai.app.toast.Toaster as ToastFacade
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.rxLifecycleProvider
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.export.ClipExporter
import com.velbeno.ringtone.edit.post.PublishFragment
import com.velbeno.ringtone.edit.utils.EditFileUtils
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

class ClipSaveButtonPresenter(view: View) :
    SingleViewBinder<ClipControlViewModel, View>(view) {

    /**
     * Written only by the export success callback with the exporter's s and e values.
     */
    var startOffset = 0
    var endOffset = 0
    var lastClickTime = 0L

    override fun onBindView() {
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (viewModel == null) {
                    return
                }
                // Recorded on every click that has a view model, before the duration check.
                lastClickTime = SystemClock.elapsedRealtime()
                // update clip file path
                val videoHash = viewModel!!.sourcePath!!.hashCode()
                // The name combines the source path's hash with both times, so a range of 2000 to
                // 5000 gives "<hash>-clip-video-2000-5000.aac" in the cache directory.
                viewModel!!.clipFile = File(
                    EditFileUtils.getCacheDir(),
                    "$videoHash-clip-video-${viewModel!!.startTime}-${viewModel!!.endTime}.aac"
                )

                // check duration
                val duration = viewModel!!.endTime - viewModel!!.startTime
                // A range of 2000 to 2800 gives 800, below 1000, so the click ends with a toast
                // while the clipFile just assigned stays set.
                if (duration < ClipSaveButtonPresenter.MIN_CLIP_DURATION_MS) {
                    ToastFacade.showShort(R.string.fail_to_clip_video)
                    return
                }

                // The fragment supplies the manager that hosts the loading dialog and the
                // lifecycle that disposes the chain.
                val fragment = lifecycleOwner as Fragment

                // stop playing
                viewModel!!.player.stop()
                    .subscribe()

                val exporter = ClipExporter()

                // subscribeOn puts the export on an io thread, while observeOn delivers the error
                // toast and the publish action on the main thread.
                Observable.create(ClipExportEmitter(this@ClipSaveButtonPresenter, exporter))
                    .map(
                        ClipSaveButtonPresenter.IntegerLoadingMapper
                    )
                    .compose(
                        RxLoadingTransformer(
                            RxLoadingTransformer.Builder(fragment.fragmentManager!!)
                                .setCancelable(false)
                                .setMaxProgress(ClipSaveButtonPresenter.STEP_SIZE)
                        )
                    )
                    .compose(fragment.rxLifecycleProvider().bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Functions.emptyConsumer(),
                        ClipSaveButtonPresenter.ExportErrorLogger,
                        ClipSaveButtonPresenter.OpenPostAction(this@ClipSaveButtonPresenter)
                    )
            }
        })
    }

    class ClipExportEmitter(
        private val presenter: ClipSaveButtonPresenter,
        private val exporter: ClipExporter
    ) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // Registered before any work, so disposing the chain, for example when the fragment's
            // lifecycle ends, calls the exporter's cancel.
            emitter.setCancellable(object : Cancellable {
                @Throws(Exception::class)
                override fun cancel() {
                    exporter.cancel()
                }
            })

            if (presenter.viewModel == null) {
                emitter.onError(IllegalStateException())
                return
            }

            val source = presenter.viewModel!!.clipFile!!
            val parentPath = presenter.viewModel!!.clipFile!!.parent
            // The intermediate video takes the clip's full name plus ".mp4", for example
            // "x.aac.mp4" in the same folder.
            val outputFile = File(parentPath, "${source!!.name}.mp4")

            exporter.export(
                outputFile,
                presenter.viewModel!!.project,
                presenter.viewModel!!.startTime,
                presenter.viewModel!!.endTime,
                object : ClipExporter.ExportListener {
                    override fun onProgress(progress: Double) {
                        // A fraction of 0.42 becomes 42 on the 0–100 scale of the dialog.
                        emitter.onNext(((progress * ClipSaveButtonPresenter.STEP_SIZE).toInt()))
                    }

                    override fun onError() {
                        emitter.onError(Exception(""))
                    }

                    override fun onSuccess(s: Int, e: Int) {
                        presenter.startOffset = s
                        presenter.endOffset = e

                        // 提取出来音频, outputFile - conversion -> source
                        try {
                            // The audio is extracted from the exported mp4 into the clip file, on
                            // whatever thread the exporter calls back on.
                            AudioExtractor.extract(outputFile.absolutePath, source.absolutePath)
                        } catch (ex: Exception) {
                            emitter.onError(ex)
                            return
                        }

                        // complete the job
                        emitter.onNext(ClipSaveButtonPresenter.STEP_SIZE)
                        emitter.onComplete()
                    }

                    override fun onCancel() {
                        // Cancellation removes both the intermediate mp4 and the clip file, and it
                        // sends no further event downstream.
                        outputFile.delete()
                        if (presenter.viewModel!!.clipFile != null) {
                            presenter.viewModel!!.clipFile!!.delete()
                        }
                    }
                })
        }
    }

    /**
     * Each percentage becomes a LoadingResult whose progress carries that same value.
     */
    object IntegerLoadingMapper : Function<Int, Any> {

        override fun apply(integer: Int): Any {
            return RxLoadingTransformer.LoadingResult(integer)
                .setProgress(integer)
        }
    }

    object ExportErrorLogger : Consumer<Any> {
        /**
         * The throwable is ignored, so every failure shows the same message.
         */
        override fun accept(any: Any) {
            ToastFacade.showLong(R.string.fail_to_split_video)
        }
    }

    class OpenPostAction(private val presenter: ClipSaveButtonPresenter) :
        Action {
        override fun run() {
            // If the host activity or the view model is gone by completion, nothing opens.
            if (presenter.hostActivity == null) {
                return
            }

            if (presenter.viewModel == null) {
                return
            }

            val publishFragment = PublishFragment()
            publishFragment.fragmentArguments()
                .putParcelable("params", AudioParams("app", presenter.viewModel!!.clipFile!!.absolutePath))
            publishFragment.show(presenter.hostActivity!!)
        }
    }

    companion object SaveButtonCompanion {
        /**
         * Clips shorter than this many milliseconds are rejected on click.
         */
        private const val MIN_CLIP_DURATION_MS = 1000
        /**
         * This is both the dialog's maximum and the value sent on success.
         */
        private const val STEP_SIZE = 100
    }
}
