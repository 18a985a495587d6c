/*
 * Shows a four-column grid of local videos and turns a tapped video into an extracted audio clip.
 * When the list binds its view model, a storage-permission request and the view model's video load
 * run together, and the outcome picks between filling the list, an empty state and an error tip.
 * Each cell is a VideoItemPresenter that shows a thumbnail and the duration. A tap extracts the
 * AAC track into a temp file behind a blocking progress dialog and then opens
 * LocalVideoExtractFragment with both paths. That extraction is disposed when the owning fragment
 * is destroyed.
 */
package com.velbeno.ringtone.edit.pick.controlview

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.common.util.UriUtil
import com.facebook.imagepipeline.common.Priority
import com.kwai.app.common.utils.TipsHelper
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.track
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AppTipsAutoMatchRecyclerViewContainer
import com.kwai.widget.common.GridSpacingItemDecoration
import com.kwai.kt.extensions.putSerializableArg as arg
import com.tbruyelle.rxpermissions2.Permission as PermissionEvent
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.media.EmptyException
import com.velbeno.media.VideoItem
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.edit.AudioExtractor
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.extract.local.LocalVideoExtractFragment
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.exception.AppException
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import com.velbeno.utility.StringUtils
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import java.io.File

open class VideoItemsControlView(private val parentView: ViewGroup) : ListControlView<VideoItem, SimpleItemViewModel<VideoItem>, BaseControlView<SimpleItemViewModel<VideoItem>, View>, VideoItemsControlViewModel>() {
    init {
        // The grid has 4 columns, with 2dp of spacing converted to pixels for the current screen
        // density.
        recyclerView.layoutManager = GridLayoutManager(rootView.context, 4)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(ScreenUtils.dip2px(rootView.context, 2f)))
    }

    /**
     * This cast assumes the inflated layout's root is an AppTipsAutoMatchRecyclerViewContainer,
     * and both the init block and bindViewModel rely on that.
     */
    final override val recyclerView: RecyclerView
        get() = (rootView as AppTipsAutoMatchRecyclerViewContainer).recyclerView

    final override fun createRootView(): View {
        // The layout is inflated with attachToRoot false, so parentView only supplies layout
        // params and the caller decides where the view is attached.
        return LayoutInflater.from(parentView.context).inflate(R.layout.app_simple_list_container2, parentView, false)
    }

    override fun bindViewModel(vm: VideoItemsControlViewModel) {
        super.bindViewModel(vm)

        // Nothing is loaded when no activity is available, because the permission requester needs
        // one.
        fragmentActivity?.let { act ->
            val contentView = rootView as AppTipsAutoMatchRecyclerViewContainer
            // The permission result is reduced to its granted flag so it can be zipped with the
            // video list.
            val requestPermissionObs: Observable<Boolean> = PermissionUtils.requestPermission(PermissionRequester(act), ActivityLauncher.with(act), Manifest.permission.READ_EXTERNAL_STORAGE, false)
                .map(PermissionGrantedFunction)
            // loadVideos is called on every bind, so each rebind starts a new load.
            val loadVideoObs = viewModel!!.loadVideos()

            // The permission flag and the video load are combined here, with an AppException
            // carrying the no-sdcard-permission text passed in as the error for that combination.
            RxDelay.zipWithEmptyError<Boolean, List<VideoItem>>(requestPermissionObs, loadVideoObs, AppException(0, ColorUtils.getString(R.string.no_sdcard_permission_info)))
                .compose(ownerRxLifecycleProvider.bindToLifecycle<List<VideoItem>>())
                .subscribe(Consumer<List<VideoItem>> {
                    viewModel?.setVideos(it)
                }, Consumer<Throwable> {
                    // Every failure is logged first; an EmptyException then shows the empty state
                    // and any other error shows an error tip.
                    BizLogProxy.logError("audioPickListError", it)
                    if (it is EmptyException) {
                        contentView.showEmpty()
                    } else {
                        TipsHelper.showError(contentView, it)
                    }
                }, Action {
                    // On completion, a null view model counts as zero videos, so the empty state
                    // is shown unless at least one video was set.
                    if ((viewModel?.videoCount ?: 0) == 0) {
                        contentView.showEmpty()
                    } else {
                        contentView.hideTips()
                    }
                }).track()
        }
    }

    override fun createControlView(vg: ViewGroup, viewType: Int): BaseControlView<SimpleItemViewModel<VideoItem>, View> {
        // Every view type gets the same presenter and item layout.
        return VideoItemPresenter(ScreenUtils.inflate(vg, R.layout.edit_video_import_video_item))
    }

    class VideoItemPresenter(private val itemView: View) : BaseControlView<SimpleItemViewModel<VideoItem>, View>() {
        override fun createRootView(): View {
            return itemView
        }

        override fun bindViewModel(vm: SimpleItemViewModel<VideoItem>) {
            // Both the view model and its item must be non-null here, or this throws.
            val data = viewModel!!.item!!
            findView<TextView>(R.id.itemTextView).setText(StringUtils.formatDuration(data.duration))
            val itemImageView = findView<KwaiImageView>(R.id.itemImageView)
            val cacheImageRequest = UriUtil.getUriForFile(File(data.path))
            // The thumbnail is requested from the local file URI at medium priority, sized to the
            // image view's current width and height.
            itemImageView.setUriWithPrefetch(cacheImageRequest, itemImageView.width, itemImageView.height, Priority.MEDIUM, null)
            rootView.setOnClickListener {
                BizLogProxy.logEventWithParams("SELECT_VIDEO", Bundle().apply {
                    putLong("duration", data.duration)
                    putString("path", data.path)
                    putLong("created", data.dateAdded)
                })
                val videoFile = File(data.path)
                // The temp file name is the video's file name plus ".aac", so "clip.mp4" becomes
                // "clip.mp4.aac"; tapping the same video again writes to the same path.
                val clipAudioTmpFile = File(StorageDirs.getTmpDir(), "${videoFile.name}.aac")
                // The owner must be a Fragment that is still attached, or the non-null assertion
                // throws.
                val fragmentManager = (lifecycleOwner as Fragment).fragmentManager!!
                // Extract the audio track behind a progress dialog, then open the extract page
                val extractDisposable = Observable.create<RxLoadingTransformer.ProgressUpdate<Double>> { emitter ->
                    emitter.setDisposable(AudioExtractor.extractAacAsync(videoFile, clipAudioTmpFile) { progress ->
                        emitter.onNext(RxLoadingTransformer.ProgressUpdate(progress).setProgress((progress * 100).toInt()))
                    }.subscribe(Consumer<File> { emitter.onComplete() }, Consumer<Throwable> { emitter.onError(it) }))
                }.compose(RxLoadingTransformer(RxLoadingTransformer.Builder(fragmentManager).setCancelable(false).setProgress(100)))
                    .doOnComplete {
                        // Extraction finishes asynchronously, so the activity may be gone by now;
                        // in that case the extract page is skipped.
                        if (fragmentActivity != null) {
                            val extractFragment = LocalVideoExtractFragment().arg("KEY_VIDEO_PATH", data.path).arg("KEY_AUDIO_PATH", clipAudioTmpFile.absolutePath)
                            extractFragment.show(fragmentActivity!!)
                        }
                    }
                    .subscribe(Functions.emptyConsumer(), ExtractErrorToastConsumer)
                (lifecycleOwner as Fragment).lifecycle.addObserver(object : LifecycleObserver {
                    // Each tap registers another observer, and each one disposes its own
                    // extraction when the fragment is destroyed.
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        extractDisposable.dispose()
                    }
                })
            }
        }
    }

    /**
     * The throwable is ignored, so every extraction failure shows the same fixed toast.
     */
    object ExtractErrorToastConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ToastUtils.show("您选择的视频无法提取音频文件")
        }
    }

    /**
     * This maps a permission event to its granted flag alone and drops the permission name.
     */
    object PermissionGrantedFunction : Function<PermissionEvent, Boolean> {
        override fun apply(t: PermissionEvent): Boolean {
            return t.granted
        }
    }
}
