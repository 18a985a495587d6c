/*
 * Shows video media items in a four-column grid. Each cell shows the video's duration and
 * thumbnail. Tapping a cell logs the choice and extracts the video's audio into a temporary .aac
 * file. A non-cancelable progress dialog is shown while that runs, then the clip page opens with
 * the new file. Any extraction error shows a short toast instead.
 */
package com.velbeno.ringtone.edit.pick.controlview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.common.Priority
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.findView
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.GridSpacingItemDecoration
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.media.MediaItem
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.RingtoneEditUtils
import com.velbeno.ringtone.edit.clip.ClipFragment
import com.velbeno.ringtone.edit.utils.AppDirectories
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import java.io.File

class VideoImportControlView(rootView: RecyclerView) : ListControlView<MediaItem, VideoItemsControlViewModel>(rootView) {
    init {
        rootView.layoutManager = GridLayoutManager(rootView.context, 4)
        // The 2dp spacing is converted to pixels for the current screen density before it is
        // passed to the decoration.
        rootView.addItemDecoration(GridSpacingItemDecoration(DisplayUtils.dip2px(rootView.context, 2f)))
    }

    override fun createItemView(parent: ViewGroup, viewType: Int) = VideoItemHolder(ViewUtils.inflate(parent, R.layout.edit_video_import_video_item))

    class VideoItemHolder(private val itemView: View) : ViewPresenter<ListItemViewModel<MediaItem>, View>() {
        override fun createView() = itemView

        override fun reload() {
            // Both values are force-unwrapped, so this requires the holder to be bound to a model
            // with a non-null item.
            val media = model!!.item.value!!
            findView<TextView>(R.id.itemTextView).apply {
                text = CountFormatUtil.formatDuration(media.duration)
            }

            findView<KwaiImageView>(R.id.itemImageView).apply {
                setUriWithPriority(UriUtil.getUriForFile(File(media.path)),
                        width, height, Priority.MEDIUM)
            }

            // The listener is set again on every reload, so a recycled cell acts on the media it
            // currently shows.
            view.setOnClickListener {
                BizLog.logEventWithParams("SELECT_VIDEO", Bundle().apply {
                    putLong("duration", media.duration)
                    putString("path", media.path)
                    putLong("created", media.dateAdded)
                })
                // Extract the audio track into an .aac file, then open the clip page with it
                val input = File(media.path)
                // The output name keeps the full input name, so clip.mp4 becomes clip.mp4.aac.
                // Picking the same video twice targets the same temp file.
                val output = File(AppDirectories.getTempDir(), input.name + ".aac")
                // This requires the holder's lifecycle owner to be a Fragment that is attached to
                // a fragment manager. Otherwise the cast or the unwrap throws.
                val fragmentManager = (lifecycleOwner as Fragment).fragmentManager!!
                RingtoneEditUtils.exportAudio(input, output)
                        .map(ProgressToPercentMapper)
                        .compose(RxLoadingTransformer<Any>(RxLoadingTransformer.Builder(fragmentManager)
                                .setCancelable(false)
                                .setProgressValue(100)))
                        .doOnComplete {
                            // The clip page opens only if an activity is still present when the
                            // export completes. Otherwise nothing is shown.
                            activity?.also { ClipFragment().apply { args().setParcelableArgument(ClipFragment.paramsKey, AudioParams(0, output.absolutePath)) }.show(it) }
                        }
                        .subscribe(Functions.emptyConsumer(), ErrorToastConsumer)
            }
        }

        private object ErrorToastConsumer : Consumer<Any> {
            override fun accept(t: Any) {
                // The same message is shown for every error, and the error value itself is
                // ignored.
                Toaster.showShort("\u60a8\u9009\u62e9\u7684\u89c6\u9891\u65e0\u6cd5\u63d0\u53d6\u97f3\u9891\u6587\u4ef6")
            }
        }

        private object ProgressToPercentMapper : Function<Double, Any> {
            override fun apply(progress: Double): Any {
                // The percent matches the dialog's progress value of 100. For example, a progress
                // of 0.42 becomes 42.
                return RxLoadingTransformer.ProgressState(progress).setProgress((progress * 100).toInt())
            }
        }
    }
}
