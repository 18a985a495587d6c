/*
 * Carries out the option a user picks for one ringtone feed. Most branches log an analytics event
 * and then call a share sender, a dialog, a web page or a local helper. Download, set-ring and
 * publish all go through downloadFileWithPermission. It asks for storage write permission, fills
 * RingtoneCache if the feed is not cached yet, and runs an optional follow-up once the file
 * exists. Deleting a post needs a confirmation before the API call. Results reach the user as
 * toasts and reach other screens as RingtoneOpEvent posts on RxEventBus, and each Rx subscription
 * is passed to the add() extension.
 */
package com.velbeno.ringtone.share.executor

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.util.Log
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.add
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FrameFragment
import com.kwai.kt.extensions.putSerializableArg as putArgument
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.gifshow.fragment.dialog.MultipleSelectableOptionFragment
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginFragment
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.util.RxUtil
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.logDownloadAction
import com.velbeno.ringtone.log.ringtone.logUse
import com.velbeno.ringtone.musicsheet.dialog.CollectToMusicSheetDialogFragment
import com.velbeno.ringtone.musicsheet.dialog.EditMusicSheetEnum
import com.velbeno.ringtone.share.MusicImportLauncher
import com.velbeno.ringtone.share.content.RingtoneCoverShareDataSource as ShareLinkContent
import com.velbeno.ringtone.share.content.CompressedRingtoneCoverShareDataSource as WxShareContent
import com.velbeno.ringtone.share.channel.QqShareHelper as QqShareSender
import com.velbeno.ringtone.share.channel.WeChatSessionShare as WxShareSender
import com.velbeno.ringtone.share.channel.WeChatTimelineShare as WxTimelineShareSender
import com.velbeno.ringtone.util.install.RingtoneSetter
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * The only state is the activity and feed given at construction. The class is open, so subclasses
 * can override performAction or handleAction.
 */
open class ShareExecutor(protected val activity: FragmentActivity, protected val feed: RingtoneFeed) {
    /**
     * Actions are string resource ids, the same ids that label the options. An id not listed here
     * does nothing, and the method returns this for chaining.
     */
    // The detail and publish pages call handleAction under these names.
    open fun performAction(action: Int) = handleAction(action)

    fun execute(action: Int) = handleAction(action)

    fun handleShareAction(action: Int) = handleAction(action)

    /**
     * Both WeChat branches send the compressed cover content, while both QQ branches send the link
     * content. collect_music_sheet is the only branch that checks login.
     */
    open fun handleAction(action: Int): ShareExecutor {
        when (action) {
            R.string.wx_friend -> {
                BizLogProxy.logEventWithParams("SHARE_WX",
                        feed.genLogBaseBundle())
                WxShareSender(activity).share(
                        WxShareContent(activity, feed))
            }
            R.string.wx_timeline -> {
                BizLogProxy.logEventWithParams("SHARE_WX_TL",
                        feed.genLogBaseBundle())
                WxTimelineShareSender(activity).share(
                        WxShareContent(activity, feed))
            }
            R.string.qq_friend -> {
                BizLogProxy.logEventWithParams("SHARE_QQ",
                        feed.genLogBaseBundle())
                QqShareSender(activity, ShareLinkContent(activity, feed))
                        .shareToQq()
            }
            R.string.qq_zone -> {
                BizLogProxy.logEventWithParams("SHARE_QZONE",
                        feed.genLogBaseBundle())
                QqShareSender(activity, ShareLinkContent(activity,
                        feed)).shareToQzone()
            }
            R.string.download -> {
                BizLogProxy.logEventWithParams("DOWNLOAD", feed.genLogBaseBundle())
                downloadFile()
            }
            R.string.link -> {
                BizLogProxy.logEventWithParams("SHARE_COPY_LINK",
                        feed.genLogBaseBundle())
                copyLink()
            }
            // logUse is recorded before the download starts, so it is counted even if permission
            // is denied or the download fails.
            R.string.share_set_ring -> {
                feed.logUse()
                BizLogProxy.logEventWithParams("SET_RINGTONE",
                        feed.genLogBaseBundle())
                setRingtone()
            }
            R.string.share_set_coloring -> {
                feed.logUse()
                BizLogProxy.logEventWithParams("SET_COLORING",
                        feed.genLogBaseBundle())
                // feed.coloring is nullable. When it is null, the concatenation appends the text
                // null and the page still opens.
                val coloringUrl = "https://iring.diyring.cc/friend/YOUR_CHANNEL_ID?wno=" + feed.coloring?.id
                WebViewFragment()
                        .putArgument(WebViewFragment.urlKey, coloringUrl)
                        .show(activity)
                Log.e("coloringUrl",
                        coloringUrl)
            }
            R.string.kuaishou_publish_video -> {
                BizLogProxy.logEventWithParams("SHARE_KUAISHOU_PUBLISH_VIDEO",
                        feed.genLogBaseBundle())
                publishToKuaishou()
            }
            R.string.collect_music_sheet -> {
                // Without a login, the login screen is shown instead and no collect event is
                // logged.
                if (AccountManager.getInstance().hasLogin()) {
                    CollectToMusicSheetDialogFragment()
                            .putArgument("ringtone_id", feed.id)
                            .setFrameTag(EditMusicSheetEnum.CREATE_MUSIC_SHEET_SESSION.session)
                            .show(activity)
                    // This bundle carries only the current user id, not the feed's base bundle
                    // that the other branches log.
                    val bundle = Bundle()
                    bundle.putString("click_user_id", AccountManager.getInstance().userId)
                    BizLogProxy.logEventWithParams("MS_COLLECT_RINGTONE",
                            bundle)
                } else {
                    LoginFragment().show(activity)
                }
            }
            // Deleting takes two steps: this only opens the dialog, and deletePost runs only from
            // onConfirm.
            R.string.delete_post -> {
                showDeleteConfirm()
            }
            R.string.delete_download -> {
                deleteDownloadFile()
            }
        }
        return this
    }

    private fun showDeleteConfirm() {
        CommonAlertFragment.AlertBuilder()
                .setDesc(R.string.sure_to_delete_post)
                .setRightText(R.string.delete)
                .setListener(object : CommonAlertFragment.AlertListener {
                    // Cancelling just closes the dialog and leaves the post untouched.
                    override fun onCancel() {}
                    override fun onConfirm() {
                        deletePost()
                    }
                })
                .build()
                .show(activity)
    }

    /**
     * Both the activity cast here and the one in showSetRingPopup require a BaseActivity; any
     * other FragmentActivity makes the cast throw.
     */
    private fun deletePost() {
        val loadingBuilder = RxLoadingTransformer.Builder(activity as BaseActivity)
                .setTitle(R.string.deleting)
                .setCancelable(true)
        // compose shows the loading dialog while the request runs. Results are observed on the
        // main thread, so toasts and bus posts happen there.
        val disposable = ApiServiceManager.getApiService()
                .deleteRingtone(feed.id)
                .compose(RxLoadingTransformer(loadingBuilder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only the author's own post also drops the cached file. It does so with
                    // showToast false, so the user sees one delete_success toast, not two.
                    if (feed.userInfo.userId == AccountManager.getInstance().userId) {
                        deleteDownloadFile(false)
                    }
                    ToastUtils.show(R.string.delete_success)
                    // Failures go to DeleteErrorConsumer, which shows delete_failed and posts no
                    // event.
                    RxEventBus.post(RingtoneOpEvent(feed, RingtoneOp.DELETE_POST))
                }, DeleteErrorConsumer)
        disposable.add()
    }

    private fun downloadFile() {
        downloadFileWithPermission()

    }

    /**
     * Removes the cached audio and posts DOWNLOAD_FILE_DELETE. The toast is suppressed when
     * deletePost calls this.
     */
    private fun deleteDownloadFile(showToast: Boolean = true) {
        RingtoneCache.instance.deleteCache(feed)
        RxEventBus.post(RingtoneOpEvent(feed, RingtoneOp.DOWNLOAD_FILE_DELETE))
        if (showToast) {
            ToastUtils.show(R.string.delete_success)
        }
    }

    /**
     * Downloads without a success toast and opens the ring picker only after the file is cached,
     * because the picker reads the cached file's path.
     */
    private fun setRingtone() {
        downloadFileWithPermission(R.string.download_failed, false) {
            showSetRingPopup()
        }
    }

    /**
     * Works like setRingtone but with its own failure message. The import starts only once the
     * cached file exists.
     */
    private fun publishToKuaishou() {
        downloadFileWithPermission(R.string.go_kuaishou_publish_download_failed, false){
            MusicImportLauncher.importRingtone(activity, feed)
        }
    }

    /**
     * The ring popup needs no follow-up on dismiss, so this one stateless listener is shared.
     */
    private object EmptyDismissListener : FrameFragment.OnDismissListener {
        override fun onDismiss(fragment: FrameFragment) {

        }


    }

    /**
     * The path is fixed when the popup is built. onSure receives the string ids of the ticked menu
     * items.
     */
    private class RingSelectListener(private val activity: BaseActivity,
                                     private val path: String) : MultipleSelectableOptionFragment.MultipleActionListener {

        override fun onCancel() {
        }

        /**
         * The two checks are independent. With both ticked, the alarm is set first and then the
         * phone ringtone, from the same file. An empty list does nothing.
         */
        override fun onSure(ids: List<Int>) {
            if (ids.contains(R.string.set_clock_ring)) {
                BizLogProxy.logEvent("FEED_SET_ALARM_ACTION")
                RingtoneSetter.setAlarm(activity, path)
            }
            if (ids.contains(R.string.set_phone_ring)) {
                BizLogProxy.logEvent("FEED_SET_RINGTONE_ACTION")
                RingtoneSetter.setRingtone(activity, path)
            }
        }
    }

    private fun showSetRingPopup() {
        // This runs only from the onDone of a completed or already-cached download, so the cache
        // file is in place.
        val path = RingtoneCache.instance.getCacheFile(feed).absolutePath
        val fragment = MultipleSelectableOptionFragment.Builder()
                .setTag("SET_RING_POPUP")
                .addMenuItem(MultipleSelectableOptionFragment.MultipleOptionItem(R.drawable.icon_univerial_phone_large_normal, R.string.set_phone_ring))
                .addMenuItem(MultipleSelectableOptionFragment.MultipleOptionItem(R.drawable.icon_univerial_clock_large_normal, R.string.set_clock_ring))
                .setActionListener(RingSelectListener(activity as BaseActivity, path))
                .build()
        fragment.setOnDismissListener(EmptyDismissListener)
        fragment.show(activity)
    }


    /**
     * The defaults give a plain download: generic failure message, success toast, no follow-up.
     * onDone runs after a fresh download completes, or at once if the file is already cached. It
     * never runs on a denied permission or a failed download.
     */
    private fun downloadFileWithPermission(@StringRes message: Int = R.string.download_failed,
                                           showToast: Boolean = true,
                                           onDone: (() -> Unit)? = null) {
        // Here the cast uses as?, so a non-BaseActivity is passed as null instead of throwing.
        val disposable = PermissionHelper.requestPermissionWithCallback(PermissionRequester(activity), activity as? BaseActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false)
                .map {
                    return@map if (it.granted) {
                        // Waits for the first cache result, then either starts a download or
                        // reuses the cached file.
                        if (!RingtoneCache.instance.checkCached(feed).blockingFirst()) {
                            ToastUtils.show(feed.title + "\n" +
                                    ColorUtils.getString(R.string.download_start))
                            // The download runs on its own subscription. The map returns right
                            // after starting it, and emptyConsumer ignores that value, so the
                            // outer chain ends before the download does.
                            RingtoneCache.instance
                                    .prepareRingtone(feed)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RxUtil.consumer(), Consumer {
                                        // With no network, network_error_sub is shown whatever
                                        // message the caller passed. Other failures show the
                                        // caller's message.
                                        if (!NetworkUtils.isNetworkConnected(Application.getAppContext())) {
                                            ToastUtils.show(R.string.network_error_sub)
                                        } else {
                                            ToastUtils.show(message)
                                        }
                                    }, Action() {
                                        // On completion the order is: DOWNLOAD_COMPLETE event,
                                        // optional titled toast, download log, then onDone.
                                        RxEventBus.post(RingtoneOpEvent(feed, RingtoneOp.DOWNLOAD_COMPLETE))
                                        if (showToast) {
                                            ToastUtils.show(feed.title + "\n" +
                                                    ColorUtils.getString(R.string.download_success))
                                        }
                                        feed.logDownloadAction()
                                        onDone?.invoke()
                                    })
                        } else {
                            // An already-cached file gets a toast without the title. No
                            // DOWNLOAD_COMPLETE event or download log is sent.
                            if (showToast) {
                                ToastUtils.show(R.string.download_success)
                            }
                            onDone?.invoke()
                        }
                    } else {
                        // A denied permission only shows a toast. The trailing Unit gives this
                        // branch a value for map.
                        ToastUtils.show(ColorUtils.getString(R.string.no_sdcard_permission_toast))
                        Unit
                    }
                }
                .subscribe(Functions.emptyConsumer(),
                        ErrorConsumer(activity))
        disposable.add()
    }

    /**
     * shareUrl arrives asynchronously. The clipboard write and the toast run on the main thread
     * once it emits.
     */
    private fun copyLink() {
        val disposable = ShareLinkContent(activity, feed)
                .shareUrl
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { s: String? ->
                    val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = s
                    ToastUtils.show(R.string.copy_success)
                }, CopyErrorConsumer)
        disposable.add()
    }

    /**
     * Shared, stateless objects. The Throwable is ignored and only a fixed failure toast is shown.
     */
    private object CopyErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onCopyError(t)
        }

        fun onCopyError(e: Throwable) {
            ToastUtils.show(R.string.copy_failed)
        }
    }

    private object DeleteErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onDeleteError(t)
        }

        fun onDeleteError(e: Throwable) {
            ToastUtils.show(R.string.delete_failed)
        }
    }
}

// The bridge downloads a feed through this name.
typealias RingtoneShareExecutor = ShareExecutor
