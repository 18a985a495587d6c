/*
 * Renders one reply row of a music-sheet comment thread: reload reads the bound comment and fills
 * in the commenter's name, the avatar, the author badge and a reply text whose addressee name is a
 * clickable span. The like button is handed to a child presenter registered in init under its view
 * id. Tapping the avatar, the commenter's name or the reply span opens a profile through
 * openUserProfile, which does nothing while activity2 is null.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.bindView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.toPixels
import com.kwai.widget.common.AnimIconTextButton
import com.lsjwzh.widget.text.FastTextView
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils

class SubCommentItemControlView(
    private val parent: ViewGroup
) : ViewPresenter<MusicSheetSubCommentListItemControlViewModel, View>() {

    private val avatarView: KwaiImageView = bindView(R.id.avatarView)
    private val isAuthorView: TextView = bindView(R.id.isAuthorView)
    private val userNameView: TextView = bindView(R.id.userNameView)
    private val likeStateView: AnimIconTextButton = bindView(R.id.likeStateView)
    private val commentContentView: FastTextView = bindView(R.id.commentContentView)

    init {
        addChild(
            R.id.likeStateView,
            CommentLikeItemPresenter(
                DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_like_light,
                    R.color.color_B8C3D2, 0, true
                ), likeStateView
            )
        )
    }

    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_sub_comment)
    }

    /**
     * Both model and item.value must be non-null, or the !! throws. The click listeners are
     * reassigned on every reload, so a reused row always opens the profile for its current
     * comment.
     */
    override fun reload() {
        val comment = model!!.item.value!!
        val replyToUserName = comment.replyToUser.safeNickName()
        val str = "回复 $replyToUserName ${comment.content}"
        // Example: reply target "Ann" and content "hi" give "回复 Ann hi", and the span runs from
        // index 3 to 6, which covers exactly "Ann".
        val span = SpannableString(str)
        // the replied user's name follows the three-character prefix
        span.setSpan(ReplyUserSpan(comment), 3, replyToUserName.length + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        commentContentView.text = span
        userNameView.text = comment.commentUser.safeNickName()
        isAuthorView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, toPixels(2F))
        // The badge shows only when the commenter's id equals the sheet owner's id. If anything in
        // the safe-call chain is null, the id is compared with null. INVISIBLE rather than GONE
        // keeps the badge's space in the layout.
        if (comment.commentUser.userId == model?.parentViewModel?.musicSheet?.userInfo?.userId) {
            isAuthorView.visibility = View.VISIBLE
        } else {
            isAuthorView.visibility = View.INVISIBLE
        }
        val headUrl = comment.commentUser.headUrl()
        // The placeholder is set before the URI, so it is in place while the avatar loads.
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setUri(Uri.parse(headUrl))
        avatarView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            comment.commentUser.openUserProfile()
        }
        userNameView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            comment.commentUser.openUserProfile()
        }
    }

    /**
     * Opens the profile of the user being replied to, not the commenter. Its text is drawn in
     * color_99A9BF with no underline.
     */
    inner class ReplyUserSpan(private val comment: RingtoneComment) : ClickableSpan() {

        override fun onClick(widget: View) {
            comment.replyToUser.openUserProfile()
        }

        override fun updateDrawState(paint: TextPaint) {
            // The super call applies the default link styling first, and the two lines below then
            // override its color and underline.
            super.updateDrawState(paint)
            paint.color = ResourceUtils.getColor(R.color.color_99A9BF)
            paint.isUnderlineText = false
        }
    }

    /**
     * Inside apply, this is the activity, so the profile itself has to be named with
     * this@openUserProfile.
     */
    private fun UserProfile.openUserProfile() {
        activity2?.apply {
            val profileFragment = UserProfileFragment()
            profileFragment.fragmentArguments.setArgument("user", this@openUserProfile)
            profileFragment.show(this)
        }
    }
}
