/*
 * Binds a music sheet detail view model to the header views of a detail screen: cover, play count,
 * title, author, comment and share counts, and a favorite button. onModelBound first fills every
 * view from the sheet's current values. It then attaches lifecycle-bound observers to the favorite
 * state and to the title, cover, comment count and play count stores, so later changes repaint
 * only their own view. Each click listener and observer is a small nested class holding the holder
 * and, where needed, the sheet captured at bind time. Clicks open the cover editor, a profile,
 * comments or sharing, or toggle the favorite through the API, and all but the cover click log a
 * BizLog event built from the sheet's bundle.
 */
package com.velbeno.ringtone.musicsheet.detail

import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.DisposableUtils
import com.kwai.app.common.utils.UiUtils
import com.kwai.app.common.utils.getContextComponent
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetCommentCounts
import com.velbeno.ringtone.musicsheet.MusicSheetCoverUrls
import com.velbeno.ringtone.musicsheet.MusicSheetPlayCountStore
import com.velbeno.ringtone.musicsheet.MusicSheetTitleStore
import com.velbeno.ringtone.musicsheet.detail.comment.MusicSheetCommentsDialogFragment
import com.velbeno.ringtone.musicsheet.edit.MusicSheetCoverFragment
import com.velbeno.ringtone.musicsheet.fillBundle
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.share.executor.ShareExecutor2
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The view properties below are initialized when the holder is constructed, so they are resolved
 * once per holder rather than on each bind.
 */
class MusicSheetDetailHolder(rootView: View) : SimpleViewPresenter<MusicSheetDetailViewModel>(rootView) {
    private val coverView = findView<KwaiImageView>(R.id.coverImageView)
    private val listenCountView = findView<IconTextButton>(R.id.listenCountView)
    private val titleView = findView<TextView>(R.id.sheetNameView)
    private val authorView = findView<View>(R.id.authorView)
    private val authorNameView = findView<TextView>(R.id.authorNameTextView)
    private val commentCountView = findView<IconTextButton>(R.id.commentCountView)
    private val shareView = findView<IconTextButton>(R.id.shareView)
    private val collectView = findView<IconTextButton>(R.id.collectView)

    override fun onModelBound(vm: MusicSheetDetailViewModel) {
        super.onModelBound(vm)

        // When model() is null this block just skips binding. The listener block below uses
        // model()!! and throws in that case.
        model()?.let {
            val musicSheet = it.musicSheet

            coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            // The cover is requested at AvatarSize.BIG in both dimensions. CoverObserver repeats
            // these two calls when the cover store changes.
            coverView.setUriSized(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)

            // Uses the same format and suffix as ListenCountObserver, so the initial text and
            // later store updates look the same.
            listenCountView.text = "${CountFormatUtil.formatCount(musicSheet.counts.playCount)} 人听过"
            titleView.text = musicSheet.title
            authorView.background = authorBg
            authorNameView.text = musicSheet.userInfo.safeNickName()
            commentCountView.text = CountFormatUtil.formatCount(musicSheet.counts.commentCount)
            shareView.text = CountFormatUtil.formatCount(musicSheet.counts.shareCount)

            // A LiveData observer registered while the owner is active receives the current value,
            // so the collect button reflects a favorite state that was set before binding.
            model()?.favoriteState?.observe(lifecycleOwner, FavoriteStateObserver(this))

            MusicSheetTitleStore.observeTitle(musicSheet, lifecycleOwner, TitleObserver(this))
            MusicSheetCoverUrls.observeCoverUrls(musicSheet, lifecycleOwner, CoverObserver(this, musicSheet))
            MusicSheetCommentCounts.ensureCounter(musicSheet)
            // The !! throws NullPointerException if commentCounts has no entry for this sheet,
            // which is why ensureCounter runs on the line before this lookup.
            MusicSheetCommentCounts.commentCounts[musicSheet]!!.observe(lifecycleOwner, CommentCountObserver(this))
            MusicSheetPlayCountStore.observePlayCount(musicSheet, lifecycleOwner, ListenCountObserver(this))
        }

        // Listeners capture musicSheet as it is at bind time. The profile and favorite listeners
        // also re-read model() when clicked.
        model()!!.run {
            val musicSheet = this.musicSheet
            coverView.setOnClickListener(EditClickListener(this@MusicSheetDetailHolder, musicSheet))
            authorView.setOnClickListener(ProfileClickListener(this@MusicSheetDetailHolder, musicSheet))
            commentCountView.setOnClickListener(CommentClickListener(this@MusicSheetDetailHolder, musicSheet))
            shareView.setOnClickListener(ShareClickListener(this@MusicSheetDetailHolder, musicSheet))
            collectView.setOnClickListener(FavoriteClickListener(this@MusicSheetDetailHolder, musicSheet))
        }
    }

    private class EditClickListener(
            private val holder: MusicSheetDetailHolder,
            private val musicSheet: MusicSheet
    ) : View.OnClickListener {
        /**
         * Passes the sheet under "key_music_sheet" and logs no event. fragmentActivity!! throws if
         * the holder has no activity at click time.
         */
        override fun onClick(v: View) {
            MusicSheetCoverFragment().putSerializableArg("key_music_sheet", musicSheet).show(holder.fragmentActivity!!)
        }
    }

    private class ProfileClickListener(
            private val holder: MusicSheetDetailHolder,
            private val musicSheet: MusicSheet
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A profile is shown only when the current model's sheet has userInfo. The activity is
            // taken from rootView's context via UiUtils, not from fragmentActivity.
            holder.model()?.musicSheet?.userInfo?.also {
                val fragment = UserProfileFragment()
                fragment.fragmentArguments().setArgument("user", it)
                fragment.show(UiUtils.getActivity(holder.rootView.getContextComponent()) as FragmentActivity)
            }
            // Logged on every click, even when no profile opens, and built from the sheet captured
            // at bind time.
            BizLog.logEventWithParams("MS_DETAIL_PROFILE_CLICK", musicSheet.fillBundle(Bundle()))
        }
    }

    private class CommentClickListener(
            private val holder: MusicSheetDetailHolder,
            private val musicSheet: MusicSheet
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The argument key here is "music_sheet", unlike the "key_music_sheet" key used for
            // the cover fragment.
            MusicSheetCommentsDialogFragment().putSerializableArg("music_sheet", musicSheet).show(holder.fragmentActivity!!)
            BizLog.logEventWithParams("MS_DETAIL_COMMENT_CLICK", musicSheet.fillBundle(Bundle()))
        }
    }

    private class ShareClickListener(
            private val holder: MusicSheetDetailHolder,
            private val musicSheet: MusicSheet
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            ShareExecutor2.shareSheet(holder.fragmentActivity!!, musicSheet)
            BizLog.logEventWithParams("MS_DETAIL_SHARE_CLICK", musicSheet.fillBundle(Bundle()))
        }
    }

    private class FavoriteClickListener(
            private val holder: MusicSheetDetailHolder,
            private val musicSheet: MusicSheet
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The action is chosen from favoriteState at click time: true removes the favorite,
            // while false or null adds it. The request runs on the io scheduler and results arrive
            // on the main thread. There the view model's consumer and completion action receive
            // them, errors become a toast, and the Disposable is passed to DisposableUtils.track.
            if (holder.model()?.favoriteState?.value == true) {
                holder.model()?.apply {
                    ApiManager.apiService.removeMusicSheetFavorite(this.musicSheet.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    MusicSheetDetailViewModel.RemoveFavoriteConsumer(this),
                                    ErrorToastConsumer(Application.getAppContext()),
                                    MusicSheetDetailViewModel.CancelCollectSuccessAction
                            ).let { DisposableUtils.track(it) }
                }
                // Logged right after the request is dispatched, before its outcome is known, and
                // also when model() is null and no request is sent.
                BizLog.logEventWithParams("MS_DETAIL_REMOVE_FAVORITE_CLICK", musicSheet.fillBundle(Bundle()))
            } else {
                // Mirrors the removal branch, using the add endpoint and the view model's add
                // consumer and collect success action.
                holder.model()?.apply {
                    ApiManager.apiService.addMusicSheetFavorite(this.musicSheet.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    MusicSheetDetailViewModel.AddFavoriteConsumer(this),
                                    ErrorToastConsumer(Application.getAppContext()),
                                    MusicSheetDetailViewModel.CollectSuccessAction
                            ).let { DisposableUtils.track(it) }
                }
                BizLog.logEventWithParams("MS_DETAIL_ADD_FAVORITE_CLICK", musicSheet.fillBundle(Bundle()))
            }
        }
    }

    private class FavoriteStateObserver(private val holder: MusicSheetDetailHolder) : Observer<Boolean?> {
        override fun onChanged(favorited: Boolean?) {
            // A null state leaves the button as it is. True shows the filled star tinted
            // color_F9D50E with the collected label, and false shows the outline star tinted
            // color_475669 with the collect label.
            if (favorited != null) {
                if (favorited) {
                    holder.collectView.setIconDrawableWithColors(
                            R.drawable.icon_universal_star_fill_default,
                            R.color.color_F9D50E,
                            0)
                    holder.collectView.text = ResourceUtils.getString(R.string.collected)
                } else {
                    holder.collectView.setIconDrawableWithColors(
                            R.drawable.icon_universal_star_default,
                            R.color.color_475669,
                            0)
                    holder.collectView.text = ResourceUtils.getString(R.string.collect)
                }
            }
        }
    }

    private class TitleObserver(private val holder: MusicSheetDetailHolder) : Observer<String?> {
        override fun onChanged(title: String?) {
            // A null title is passed straight to setText, which leaves the title empty.
            holder.titleView.text = title
        }
    }

    private class CoverObserver(private val holder: MusicSheetDetailHolder, private val musicSheet: MusicSheet) : Observer<String?> {
        override fun onChanged(coverUrl: String?) {
            // The emitted URL is not read. The placeholder is reset and the cover is reloaded from
            // musicSheet.coverUrl() on each change.
            holder.coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            holder.coverView.setUriSized(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        }
    }

    private class CommentCountObserver(private val holder: MusicSheetDetailHolder) : Observer<Long?> {
        override fun onChanged(counts: Long?) {
            // Null counts are ignored, so the last shown count stays. A non-null count uses the
            // same formatting as the initial bind.
            if (counts != null) {
                holder.commentCountView.text = "${CountFormatUtil.formatCount(counts)}"
            }
        }
    }

    private class ListenCountObserver(private val holder: MusicSheetDetailHolder) : Observer<Long?> {
        override fun onChanged(counts: Long?) {
            // Null counts are ignored here as well, keeping the previous play count text.
            if (counts != null) {
                holder.listenCountView.text = "${CountFormatUtil.formatCount(counts)} 人听过"
            }
        }
    }
}
