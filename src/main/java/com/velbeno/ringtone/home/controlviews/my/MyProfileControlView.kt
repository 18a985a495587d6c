/*
 * Drives the like, download and local ringtone entries of the profile screen, each a clickable
 * view paired with a count label. When a model is bound, it registers for EventBus, wires click
 * handlers that log a count and open a fragment, and renders the profile now and on each later
 * LiveData change. The like count comes from the profile. The download and local counts are
 * re-read from RingtoneDownloader on every refresh and stored in the model's followingCount and
 * followerCount, which the click handlers later log. Main-thread EventBus events each refresh just
 * one label.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.registerEventBus
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.download.RingtoneDownloader
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.musicsheet.AddLikeRingtoneFeedEvent
import com.velbeno.ringtone.musicsheet.RemoveLikeRingtoneFeedEvent
import com.velbeno.ringtone.profile.DownloadsFragment
import com.velbeno.ringtone.profile.DraftListFragment
import com.velbeno.ringtone.profile.LikesFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.ringtone.share.event.RingtoneEventHelper
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourceUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyProfileControlView(private val functionItemsView: View) : ViewPresenter<MyProfileControlViewModel, View>() {

    /**
     * Returns the view passed to the constructor instead of inflating a new one.
     */
    override fun createView(): View = functionItemsView

    private val likeView: View = findView(R.id.likeFuncView)
    private val likeCountView: TextView = findView(R.id.likeCountTextView)
    private val downloadView: View = findView(R.id.downloadFuncView)
    private val downloadCountView: TextView = findView(R.id.downloadCountTextView)
    private val localRingtoneView: View = findView(R.id.localRingtoneFuncView)
    private val localRingtoneCountView: TextView = findView(R.id.localRingtoneCountTextView)

    override fun onModelBound(vm: MyProfileControlViewModel) {
        super.onModelBound(vm)
        // Registers the @Subscribe handlers below; this runs on every bind.
        registerEventBus(this)

        likeView.setOnClickListener {
            activity?.let { activity ->
                val bundle = Bundle()
                // Logs 0 if the profile has not loaded before the click.
                bundle.putLong("count", model?.data?.value?.userProfile?.count?.likeCount ?: 0L)
                BizLog.logEventWithParams("CLICK_MY_LIKE", bundle)
                LikesFragment().show(activity)
            }
        }

        downloadView.setOnClickListener {
            activity?.let { activity ->
                val bundle = Bundle()
                // Logs the download count that updateDownloadCount last wrote into followingCount.
                bundle.putLong("count", model?.followingCount!!)
                BizLog.logEventWithParams("CLICK_MY_DOWNLOAD", bundle)
                DownloadsFragment().show(activity)
            }
        }

        localRingtoneView.setOnClickListener {
            activity?.let { activity ->
                val bundle = Bundle()
                // Logs the local ringtone count that updateLocalRingtoneCount last wrote into
                // followerCount.
                bundle.putLong("count", model?.followerCount!!)
                BizLog.logEventWithParams("CLICK_LOCAL_SONG", bundle)
                DraftListFragment().show(activity)
            }
        }

        // Renders any value already loaded at once. LiveData can also hand that same value to the
        // new observer, so the first render may run twice; each render only overwrites label text.
        model?.data?.value?.let {
            showUserProfile(it.userProfile)
        }
        model?.data?.observe(lifecycleOwner, Observer {
            showUserProfile(it?.userProfile)
        })
    }

    /**
     * A null profile leaves every label as it was. A non-null profile refreshes the download and
     * local counts too, though they don't read it.
     */
    fun showUserProfile(profile: UserProfile?) {
        if (profile != null) {
            updateLikeCount(profile.count.likeCount)
            updateDownloadCount()
            updateLocalRingtoneCount()
        }
    }

    private fun updateLikeCount(likeCount: Long) {
        likeCountView.text =
                buildCountText(
                        likeCount,
                        ResourceUtils.getString(R.string.`my_like`))
    }

    /**
     * Counts the list of downloaded ringtones: three files set followingCount to 3 and show that
     * number in the label. The subscription is not kept.
     */
    private fun updateDownloadCount() {
        model?.let {
            RingtoneDownloader
                    .loadLocalRingtones()
                    .map { list ->
                        it.followingCount = list.size.toLong()
                        it.followingCount
                    }
                    .subscribe {
                        downloadCountView.text =
                                buildCountText(
                                        it,
                                        ResourceUtils.getString(R.string.`my_download`))
                    }
        }
    }

    /**
     * Works like updateDownloadCount, but counts loadLocalMedia results into followerCount.
     */
    private fun updateLocalRingtoneCount() {
        model?.let {
            RingtoneDownloader
                    .loadLocalMedia()
                    .map { list ->
                        it.followerCount = list.size.toLong()
                        it.followerCount
                    }
                    .subscribe {
                        localRingtoneCountView.text =
                                buildCountText(
                                        it,
                                        ResourceUtils.getString(R.string.`local_ringtone`))
                    }
        }
    }

    companion object {

        /**
         * Builds "title  (count)" with the title and the bracketed count in two different colors.
         * The two spaces are appended unstyled. For count 12 the brackets hold CountFormatUtil's
         * text for 12.
         */
        private fun buildCountText(count: Long, title: String): SpannableStringBuilder {
            val spannable = SpannableStringBuilder()

            val titleSpan = SpannableString(title)
            // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the color and text
            // at its end stay plain.
            titleSpan.setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor(R.color.`color_475669`)),
                    0,
                    titleSpan.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val countSpan = SpannableString("(" + CountFormatUtil.format(count) + ")")
            countSpan.setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor(R.color.`color_99A9BF`)),
                    0,
                    countSpan.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            return spannable
                    .append(titleSpan)
                    .append("  ")
                    .append(countSpan)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEvent) {
        // Only a finished download or a deleted file changes the download count. Other ops are
        // ignored.
        if (event.op === RingtoneOp.DOWNLOAD_COMPLETE || event.op === RingtoneOp.DOWNLOAD_FILE_DELETE) {
            updateDownloadCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RingtoneEventHelper) {
        // Any RingtoneEventHelper event re-reads the local media count, whatever it carries.
        updateLocalRingtoneCount()
    }

    /**
     * 增加喜欢数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddLikeRingtoneFeedEvent) {
        // Changes the count object inside the profile held by LiveData directly without posting a
        // new value, so observers are not notified and the label is set by hand. Does nothing
        // before the profile loads.
        model?.data?.value?.userProfile?.count?.let {
            it.likeCount = it.likeCount + 1
            updateLikeCount(it.likeCount)
        }
    }

    /**
     * 取消点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoveLikeRingtoneFeedEvent) {
        model?.data?.value?.userProfile?.count?.let {
            // Has no lower bound, so a removal at zero shows -1.
            it.likeCount = it.likeCount + -1
            updateLikeCount(it.likeCount)
        }
    }
}
