/*
 * Binds a music sheet's detail header: cover, listen count, title, author, comment and share
 * counts, and the collect toggle. On binding, it fills each view from the sheet once. It then
 * subscribes, through the view's lifecycle owner, to the view model's favorite state and to shared
 * title, cover, comment-count and play-count stores, so later changes repaint the header. Click
 * listeners open the cover page, the author's profile, the comment dialog or sharing, or flip the
 * favorite state. Each click also logs an event built from the sheet's base log bundle.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.arch.lifecycle.Observer
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.kwai.kt.extensions.fragmentArguments as argumentsBuilder
import com.kwai.kt.extensions.putSerializableArg as putSerializableArgument
import com.velbeno.app.common.findContext
import com.velbeno.app.common.wrapFragmentActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.log.musicsheet.genLogBaseBundle
import com.velbeno.ringtone.musicsheet.MusicSheetCommentCounter
import com.velbeno.ringtone.musicsheet.MusicSheetCoverCache
import com.velbeno.ringtone.musicsheet.MusicSheetPlayCountStore
import com.velbeno.ringtone.musicsheet.MusicSheetTitleStore
import com.velbeno.ringtone.musicsheet.detail.comment.MusicSheetCommentListDialogFragment
import com.velbeno.ringtone.musicsheet.edit.MusicSheetCoverFragment
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.utility.ResUtils
import com.velbeno.utility.StringUtils

class MusicSheetDetailViewHolder(rootView: View) : ViewControlView<MusicSheetDetailViewModel, View>(rootView) {

    private val coverView: KwaiImageView = findView(R.id.coverImageView)
    private val listenCountView: IconTextButton = findView(R.id.listenCountView)
    private val sheetNameView: TextView = findView(R.id.sheetNameView)
    private val authorView: View = findView(R.id.authorView)
    private val authorNameTextView: TextView = findView(R.id.authorNameTextView)
    private val commentCountView: IconTextButton = findView(R.id.commentCountView)
    private val shareView: IconTextButton = findView(R.id.shareView)
    private val collectView: IconTextButton = findView(R.id.collectView)

    /**
     * traceNameProvider returns quietly when there is no view model or sheet, but
     * bindClickListeners dereferences viewModel with !!, so it throws in that case.
     */
    override fun onBindViewModel(vm: MusicSheetDetailViewModel) {
        super.onBindViewModel(vm)
        traceNameProvider()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Every listener closes over this sheet as it was read at bind time. Binding again
        // replaces all five listeners, because setOnClickListener keeps only the latest one.
        val b = viewModel!!.musicSheet
        // sheets of type 2 do not open the cover page
        coverView.setOnClickListener v@ { if (b.type == 2) return@v
            MusicSheetCoverFragment().putSerializableArgument("key_music_sheet", b).show(fragmentActivity!!)
        }
        authorView.setOnClickListener {
            openUserProfile()
            // A fresh Bundle is built on each click, so the logged fields come only from the
            // sheet's base bundle for this event.
            BizLogProxy.logEventWithParams("MS_DETAIL_PROFILE_CLICK", b.genLogBaseBundle(Bundle()))
        }
        commentCountView.setOnClickListener {
            MusicSheetCommentListDialogFragment().putSerializableArgument("music_sheet", b).show(fragmentActivity!!)
            BizLogProxy.logEventWithParams("MS_DETAIL_COMMENT_CLICK", b.genLogBaseBundle(Bundle()))
        }
        shareView.setOnClickListener {
            ShareLauncher.shareMusicSheet(fragmentActivity!!, b)
            BizLogProxy.logEventWithParams("MS_DETAIL_SHARE_CLICK", b.genLogBaseBundle(Bundle()))
        }
        collectView.setOnClickListener {
            // A favorite state that is still null counts as not favorited. A tap before the state
            // arrives therefore calls favorite() and logs the add event.
            if (viewModel?.isFavorited?.value == true) {
                viewModel?.unfavorite()
                BizLogProxy.logEventWithParams("MS_DETAIL_REMOVE_FAVORITE_CLICK", b.genLogBaseBundle(Bundle()))
            } else {
                viewModel?.favorite()
                BizLogProxy.logEventWithParams("MS_DETAIL_ADD_FAVORITE_CLICK", b.genLogBaseBundle(Bundle()))
            }
        }
    }

    private fun openUserProfile() {
        // Does nothing when the sheet or its user info is missing.
        val user = viewModel?.musicSheet?.userInfo
        if (user != null) {
            // The user is passed as a fragment argument. The dialog is shown on the activity
            // wrapped from the root view's context, not on fragmentActivity.
            UserProfileFragment().apply { argumentsBuilder().setArgument("user", user) }
                .show(rootView.findContext<Context>().wrapFragmentActivity())
        }
    }

    private fun traceNameProvider() {
        // Without a sheet, no view is filled and no observer is registered.
        val b = viewModel?.musicSheet ?: return
        // The placeholder is set before bindUri, so it shows while the cover loads.
        coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
        coverView.bindUri(Uri.parse(b.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        // The formatted play count is followed by a fixed listen suffix. The play-count observer
        // below builds the same text, so the two must stay identical.
        listenCountView.text = "${StringUtils.formatTimes(b.counts.playCount)} 人听过"
        sheetNameView.text = b.title
        // Every header gets the same shared drawable instance from AuthorBackgroundHolder.
        authorView.background = AuthorBackgroundHolder.authorBackground
        authorNameTextView.text = b.userInfo.safeNickName()
        commentCountView.text = StringUtils.formatTimes(b.counts.commentCount)
        shareView.text = StringUtils.formatTimes(b.counts.shareCount)

        // A null value leaves the toggle unchanged. True shows the filled star, the highlight tint
        // and the collected label; false shows the outline star, the grey tint and the collect
        // label.
        viewModel?.isFavorited?.observe(lifecycleOwner, Observer { isFavorite ->
            if (isFavorite != null) {
                if (isFavorite) {
                    collectView.setIconDrawableWithColors(R.drawable.icon_universal_star_fill_default, R.color.color_F9D50E, 0)
                    collectView.text = ResUtils.getString(R.string.collected)
                } else {
                    collectView.setIconDrawableWithColors(R.drawable.icon_universal_star_default, R.color.color_475669, 0)
                    collectView.text = ResUtils.getString(R.string.collect)
                }
            }
        })

        MusicSheetTitleStore.observeTitle(b, lifecycleOwner, Observer { title -> sheetNameView.text = title })
        // The emitted value is ignored. The cover is re-read from b.coverUrl(), so the refresh
        // depends on that method returning the updated URL.
        MusicSheetCoverCache.observeCoverUrls(b, lifecycleOwner, Observer {
            coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            coverView.bindUri(Uri.parse(b.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        })
        // Null counts are skipped, so the text from the initial fill stays until a real count
        // arrives.
        MusicSheetCommentCounter.observeCommentCount(b, lifecycleOwner, Observer { commentCount -> commentCount?.let { commentCountView.text = StringUtils.formatTimes(it) } })
        MusicSheetPlayCountStore.observePlayCount(b, lifecycleOwner, Observer { playCount -> playCount?.let { listenCountView.text = "${StringUtils.formatTimes(it)} 人听过" } })
    }
}
