/*
 * Binds a like button to one comment and keeps it in step with like changes posted from anywhere.
 * On bind, it draws the icon and count from the comment, sets a click listener and subscribes to
 * CommentLikeItem events for the presenter's lifecycle. A click calls doLike or doUnlike, which
 * change the comment and post events. The subscription then redraws from the bound comment's
 * fields. Users who are not logged in go through login first.
 */
package com.velbeno.ringtone.comment

import android.os.Bundle
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.imp.model.Comment
import com.kwai.widget.common.AnimIconTextButton
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.comment.item.CommentLikeItem
import com.velbeno.utility.StringUtils
import io.reactivex.functions.Consumer

class CommentLikePresenter(private val likeView: AnimIconTextButton) :
    BaseControlView<SimpleItemViewModel<Comment>, View>() {
    override fun createRootView(): View = likeView

    private inner class LikeClickListener(private val comment: Comment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks while no activity is attached are dropped before anything is logged.
            if (fragmentActivity == null) return
            val bundle = Bundle()
            bundle.putString("comment_id", comment.mCommentId)
            BizLogProxy.logEventWithParams("LIKE_COMMENT", bundle)
            if (AccountManager.instance.hasLogin()) {
                likeView.iconView.isClickable = false
                if (!comment.mLiked) {
                    comment.doLike()
                    setIconLiked(true)
                    likeView.playAnimation()
                } else {
                    comment.doUnlike()
                    setIconLiked(false)
                }
            } else {
                // After login the click is replayed on the button, so it runs through the
                // logged-in branch above. If login did not happen, nothing changes.
                AccountManager.runWhenLoggedIn {
                    if (AccountManager.instance.hasLogin()) {
                        likeView.performClick()
                    }
                }
            }
        }
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<Comment>) {
        // Returns before setting any listener or subscription when the view model holds no item.
        val comment = viewModel!!.item ?: return
        likeView.setOnClickListener(LikeClickListener(comment))
        setIconLiked(comment.mLiked)
        setLikeCountText(comment.mLikedCount.toLong())
        // Events for every comment arrive here. Only one with the same id applies, until the
        // presenter is unbound.
        addDisposable(RxRequests.subscribe(
            RxEventBus.RxBusHolder.toObservable(CommentLikeItem::class.java).compose(rxLifecycleProvider.bindToLifecycle()),
            Consumer {
                viewModel?.item?.let { commentLocal ->
                    if (commentLocal.mCommentId == it.comment.mCommentId) {
                        // The icon is redrawn only when the event's state differs. The count is
                        // read from the bound comment, not the event; for clicks on this
                        // presenter, that is the object doLike or doUnlike already changed.
                        if (commentLocal.mLiked != it.isLiked) {
                            commentLocal.mLiked = it.isLiked
                            setIconLiked(commentLocal.mLiked)
                        }
                        setLikeCountText(commentLocal.mLikedCount.toLong())
                    }
                }
            }
        ))
    }

    private fun setLikeCountText(count: Long) {
        likeView.text = StringUtils.formatCount(count)
    }

    /**
     * A null state leaves the current icon in place.
     */
    private fun setIconLiked(liked: Boolean?) {
        if (liked == null) return
        if (liked) {
            likeView.setIconDrawable(likedDrawable)
        } else {
            likeView.setIconDrawable(notLikeDrawable)
        }
    }
}

/**
 * Both drawables are built once on first use and shared by every presenter. They differ only in
 * colour.
 */
private val likedDrawable by lazy {
    DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_like_light_fills,
        R.color.color_FF1655,
        0,
        true
    )
}

private val notLikeDrawable by lazy {
    DesignDrawables2.resourceStateDrawable(
        R.drawable.icon_universal_like_light_fills,
        R.color.color_DCE4EE,
        0,
        true
    )
}
