/*
 * Runs the actions picked from an atlas share menu for an AtlasFeed, dispatching on the
 * string-resource id of the chosen menu label. Download-all and single-picture actions first ask
 * for storage write permission. They then combine AtlasStoreRepository cache checks and loads into
 * progress streams that show a loading dialog. A single-picture action then runs a per-action
 * callback with the local file, which shows a toast, sets the wallpaper or starts a share. The
 * use-audio action downloads the feed's music to a temp file and opens AudioClipFragment on it,
 * and every subscription is registered with RxDisposables.
 */
package com.velbeno.ringtone.share.executor

import android.Manifest
import android.support.annotation.StringRes
import android.support.v4.app.FragmentArgumentsUtil

import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.middleware.sharekit.api.ShareCallback
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.atlas.AtlasStoreRepository
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.utils.CachedDownloader
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.AtlasStoreItem
import com.velbeno.ringtone.entity.WebShareModel
import com.velbeno.ringtone.interact.increaseDownloadCount
import com.velbeno.ringtone.interact.increaseShareCount
import com.velbeno.ringtone.log.atlas.logDownload
import com.velbeno.ringtone.log.atlas.logDownloadAll
import com.velbeno.ringtone.log.atlas.logQQShare
import com.velbeno.ringtone.log.atlas.logUseAudio
import com.velbeno.ringtone.log.atlas.logWXShare
import com.velbeno.ringtone.log.atlas.logWallPaper
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.ringtone.util.MediaUtil
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.NetworkUtils

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.Functions

import java.io.File

class AtlasShareExecutor(private val fragmentActivity: BaseActivity) {
    companion object {
    }


    /**
     * actionId is compared with R.string ids, so the caller passes the label resource of the
     * tapped menu item. Any id not matched in the inner when still raises the download count and
     * downloads the picture, but does nothing once the file is ready.
     */
    fun executeAction(atlasFeed: AtlasFeed, imageIndex: Int, actionId: Int): AtlasShareExecutor {
        when (actionId) {
            R.string.download_all_pics -> {
                atlasFeed.logDownloadAll()
                increaseDownloadCount(atlasFeed)
                saveAllPictures(atlasFeed)
            }
            R.string.use_audio -> {
                atlasFeed.logUseAudio()
                // This branch runs only when cdnList has at least one node. The first node's URL
                // only supplies the file extension, while the download is given every URL in the
                // list. The file name comes from the current millis, for example
                // "<tmpDir>/<millis>.mp3".
                atlasFeed.musicStoreParam.cdnList.firstOrNull()?.let { node ->
                    val file = File("${StorageDirs.getTmpDir()}/${System.currentTimeMillis()}${CachedDownloader.getFileExtension(node.url)}")
                    RxDisposables.add(CachedDownloader.downloadFromCdn(atlasFeed.musicStoreParam.cdnList.map { it.url }, file, null)
                            .compose(RxLoadingTransformer(RxLoadingTransformer.Builder(fragmentActivity)))
                            .subscribe(Functions.emptyConsumer(), ErrorConsumer(null), Action {
                                val fragment = AudioClipFragment()
                                val params = AudioParams(2, file.absolutePath)
                                val argumentsUtil = FragmentArgumentsUtil.get(fragment)
                                argumentsUtil.setParcelableArgument(AudioClipFragment.clipParamsKey, params)
                                argumentsUtil.setArgument(AudioClipFragment.extractTypeKey, "66atlas")
                                fragment.show(fragmentActivity)
                            })
                    )
                }
            }
            else -> {
                // The download count is raised before permission is asked or the download
                // finishes, so it also counts denied or failed attempts.
                increaseDownloadCount(atlasFeed)
                // The callback receives the local file only after it is cached or loaded, so
                // wallpaper and share actions run after the picture is saved.
                downloadPicture(atlasFeed, imageIndex) { localPicture ->
                    when (actionId) {
                        R.string.download_current_pic -> {
                            atlasFeed.logDownload(imageIndex)
                            ToastUtils.show(R.string.download_success)
                        }
                        R.string.set_as_static_wallpaper -> {
                            atlasFeed.logWallPaper(imageIndex)
                            MediaUtil.setWallpaper(fragmentActivity, localPicture.absolutePath)
                        }
                        R.string.qq_friend -> {
                            atlasFeed.logQQShare(imageIndex)
                            increaseShareCount(atlasFeed)
                            // The share sends a web link built from the feed, not the downloaded
                            // picture, and actionId doubles as the platform id for ShareHelper.
                            shareAtlas(actionId, fragmentActivity, atlasFeed)
                        }
                        R.string.wx_friend -> {
                            atlasFeed.logWXShare(imageIndex)
                            increaseShareCount(atlasFeed)
                            shareAtlas(actionId, fragmentActivity, atlasFeed)
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * The share model has a fixed image and caption, uses the feed title as its description and
     * has a site link carrying the feed id. When ShareHelper.getPlatformName returns null for
     * platformId, nothing is shared.
     */
    private fun shareAtlas(platformId: Int, activity: BaseActivity, atlasFeed: AtlasFeed) {
        val webShareModel = WebShareModel().apply {
            imgUrl = "https://static.example/icon.png"
            caption = "#推荐你看这个作品哦"
            desc = atlasFeed.title
            siteUrl = "https://share.example/app/ring/atlas/share?id=${atlasFeed.id}"
        }
        ShareHelper.getPlatformName(platformId)?.let {
            ShareHelper.share(activity, it, webShareModel, object : ShareCallback {
                override fun onStart() {
                }

                override fun onSuccess() {
                }

                override fun onCancel() {
                }

                override fun onFailure(throwable: Throwable?) {
                }

            })
        }
    }


    private fun saveAllPictures(atlasFeed: AtlasFeed) {
        RxDisposables.add(
                PermissionHelper.requestPermissionWithCallback(
                        PermissionRequester(fragmentActivity),
                        fragmentActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        false
                )
                        .map { permission ->
                            if (permission.granted) {
                                // The first item's progress is the seed, and each following item
                                // is folded in by zip.
                                var observable = observeItemProgress(atlasFeed.atlasStoreItems.first())
                                // Fold each further item's progress into the running progress
                                for (item in atlasFeed.atlasStoreItems.subList(1, atlasFeed.atlasStoreItems.size)) {
                                    // zip pairs the nth emission of the running stream with the
                                    // nth emission of the next item, so it emits only as fast as
                                    // the slower one. For example, progress values 0.5 and 1.0
                                    // combine to 0.75.
                                    observable = Observable.zip(observable, observeItemProgress(item),
                                            BiFunction { left: Double, right: Double -> (left + right) / 2 })
                                }
                                // The success toast is attached to completion of the combined
                                // stream, so it shows only after every item's stream has finished,
                                // behind the loading dialog.
                                RxDelay.delay(
                                        observable.doOnComplete {
                                            ToastUtils.show(ColorUtils.getString(R.string.download_success))
                                        }.compose(RxLoadingTransformer(RxLoadingTransformer.Builder(fragmentActivity)))
                                )
                            } else {
                                // When permission is denied, only this toast is shown and no
                                // download starts.
                                ToastUtils.show(ColorUtils.getString(R.string.no_sdcard_permission_toast))
                            }
                        }
                        .subscribe(Functions.emptyConsumer(), ErrorConsumer(fragmentActivity))
        )
    }

    /**
     * failMsg is the toast shown when loading fails while the network is up. callback is optional
     * and receives the local file of the chosen picture.
     */
    private fun downloadPicture(atlasFeed: AtlasFeed, imageIndex: Int, @StringRes failMsg: Int = R.string.download_failed, callback: ((localPicture: File) -> Unit)? = null) {
        RxDisposables.add(
                PermissionHelper.requestPermissionWithCallback(
                        PermissionRequester(fragmentActivity),
                        fragmentActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        false
                ).map { permission ->
                    if (permission.granted) {
                        // imageIndex must lie within atlasStoreItems; an index out of range makes
                        // the list access throw inside map.
                        val atlasStoreItem = atlasFeed.atlasStoreItems[imageIndex]
                        val localFile = AtlasStoreRepository.getLocalFile(atlasStoreItem)
                        val cacheObservable = AtlasStoreRepository.checkCached(atlasStoreItem)
                        // Both this stream and loaderObservable invoke callback when they
                        // complete. Each gets the same localFile from
                        // AtlasStoreRepository.getLocalFile.
                        val completeObservable = Observable.just(1.0).doOnComplete { callback?.invoke(localFile) }
                        val loaderObservable = AtlasStoreRepository.measureDuration(atlasStoreItem)
                                .doOnError {
                                    // The toast depends on the cause: with no network available
                                    // the network-error text is shown, otherwise failMsg.
                                    if (!NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                                        ToastUtils.show(R.string.network_error_sub)
                                    } else {
                                        ToastUtils.show(failMsg)
                                    }
                                }
                                .doOnComplete { callback?.invoke(localFile) }
                        RxDelay.delay(
                                RxDelay.combine(cacheObservable, completeObservable, loaderObservable)
                                        .compose(RxLoadingTransformer(RxLoadingTransformer.Builder(fragmentActivity)))
                        )
                    } else {
                        ToastUtils.show(ColorUtils.getString(R.string.no_sdcard_permission_toast))
                    }
                }.subscribe(Functions.emptyConsumer(), ErrorConsumer(fragmentActivity))
        )
    }

    /**
     * Combines the same cache-check, constant 1.0 and measureDuration streams as downloadPicture,
     * but without the callback or error toasts. saveAllPictures can therefore merge one of these
     * per item.
     */
    private fun observeItemProgress(item: AtlasStoreItem): Observable<Double> {
        val cacheObservable = AtlasStoreRepository.checkCached(item)
        val completeObservable = Observable.just(1.0)
        return RxDelay.combine(cacheObservable, completeObservable, AtlasStoreRepository.measureDuration(item))
    }


}
