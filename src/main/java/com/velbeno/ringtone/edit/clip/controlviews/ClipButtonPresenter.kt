/*
 * Handles a tap on the clip control by cutting the selected range of the source into an audio file
 * and then opening the post page with it. The click handler names the output file, rejects ranges
 * shorter than the minimum, stops playback and builds an Rx chain. VideoSplitEmitter runs the
 * ClipSplitter and emits progress. ProgressMapper wraps each value for RxLoadingTransformer,
 * SplitErrorConsumer reports errors, and ClipCompleteAction launches the next page.
 */
package com.velbeno.ringtone.edit.clip.controlviews

import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.rxLifecycle
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.edit.MediaScanner
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.splitter.ClipSplitter
import com.velbeno.ringtone.edit.post.PostPageLauncher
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

class ClipButtonPresenter(view: View) : ViewBinder<ClipControlViewModel, View>(view) {

  companion object ClipButtonMarker {
    /**
     * Lower bound for endTime minus startTime; shorter ranges only show a toast.
     */
    private var minClipDurationMs = 1000

    /**
     * Scales fractional progress, so 0.42 becomes 42, and is emitted once more on success.
     */
    private var maxProgress: Int = 100
  }

  /**
   * Written by the splitter's success callback before the chain completes.
   */
  var trimStart = 0
  var trimEnd = 0

  private var lastClickTime = 0L

  override fun onBindComplete() {
    rootView.setOnClickListener {
      viewModel?.run {
        lastClickTime = SystemClock.elapsedRealtime()

        // The name comes from the source path hash and the range, so start 2000 and end 5000 give
        // "...-clip-video-2000-5000.aac". It is set even when the length check below rejects the
        // range.
        clipFile = File(EditFileUtils.getClipDir(),
            "${sourcePath!!.hashCode()}-clip-video-" +
                "$startTime-$endTime.aac")

        val clipDurationMs = endTime - startTime
        // For example, 2000 to 2800 gives 800, which is below 1000, so no split runs.
        if (clipDurationMs < minClipDurationMs) {
          ToastUtils.show(R.string.fail_to_clip_video)
          return@run
        }

        // This cast throws if the lifecycle owner is not a Fragment.
        val lifecycleOwner = lifecycleOwner as Fragment
        // 停止当前的播放
        player.stop().subscribe()

        val clipSplitter = ClipSplitter()
        // Splitting is subscribed on the io scheduler and results are observed on the main thread.
        // Disposal through the lifecycle binding cancels the splitter.
        Observable.create(VideoSplitEmitter(this@ClipButtonPresenter, clipSplitter))
            .map(ProgressMapper)
            .compose<Any>(
                RxLoadingTransformer(
                    RxLoadingTransformer.Builder(lifecycleOwner.fragmentManager!!)
                        .setCancelable(false)
                        .setMaxProgress(maxProgress)))
            .compose(lifecycleOwner.rxLifecycle().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), SplitErrorConsumer, ClipCompleteAction(this@ClipButtonPresenter))
      }
    }
  }

  object SplitErrorConsumer : Consumer<Any> {
    override fun accept(value: Any) {
      ToastUtils.showError(R.string.fail_to_split_video)
    }
  }

  // 裁剪完成
  class ClipCompleteAction(val presenter: ClipButtonPresenter) : Action {
    override fun run() {
      // 裁剪完成需要自动跳转至一下页面
      if (presenter.activity != null && presenter.viewModel != null) {
        val postPage = PostPageLauncher()
        postPage.argumentsUtil()
            .setParcelableArgument("params", AudioParams("app", presenter.viewModel!!.clipFile!!.absolutePath))
            .setArgument("feed_skin_id", presenter.viewModel!!.feedSkinId)
        postPage.launch(presenter.activity!!)
      }
    }
  }

  object ProgressMapper : Function<Int, Any> {
    override fun apply(integer: Int): Any = RxLoadingTransformer.Progress(integer).setProgress(integer)
  }

  // 视频裁剪
  class VideoSplitEmitter(private val presenter: ClipButtonPresenter,
                          private val splitter: ClipSplitter) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
      // On disposal the running split is cancelled through the splitter.
      emitter.setCancellable {
        splitter.cancel()
      }

      if (null == presenter.viewModel) {
        emitter.onError(IllegalStateException())
        return
      }

      val targetFile = presenter.viewModel!!.clipFile!!
      // The splitter writes to this ".mp4" sibling first, and MediaScanner.convert then writes the
      // final file.
      val tempTargetFile = File(presenter.viewModel!!.clipFile!!.parent, "${targetFile.name}.mp4")
      splitter.split(tempTargetFile, presenter.viewModel!!.project, presenter.viewModel!!.startTime,
          presenter.viewModel!!.endTime, object : ClipSplitter.ClipSplitListener {
        override fun onSuccess(start: Int, end: Int) {
          presenter.trimStart = start
          presenter.trimEnd = end
          MediaScanner.convert(tempTargetFile.absolutePath, targetFile.absolutePath)
          // Pushes the bar to full before completion triggers ClipCompleteAction.
          emitter.onNext(maxProgress)
          emitter.onComplete()
        }

        override fun onProgress(progress: Double) {
          emitter.onNext((maxProgress * progress).toInt())
        }

        override fun onCancelled() {
          // Cancellation removes both files and sends no terminal event.
          tempTargetFile.delete()
          presenter.viewModel!!.clipFile?.delete()
        }

        override fun onFailed() {
          // The error reaches SplitErrorConsumer, which shows a toast.
          emitter.onError(Exception(""))
        }
      })
    }
  }
}
