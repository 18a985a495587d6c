/*
 * Renders one reply in a sub-comment list by filling an avatar, a name, an author badge and a
 * content line that starts with the replied-to user's nickname as a clickable span. The like
 * button is handled by a CommentLikeControl child. The avatar, the name and the nickname span each
 * open a UserProfileFragment through the showUserProfile extension, which does nothing when no
 * activity is attached.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.widget.common.AnimIconTextButton
import com.lsjwzh.widget.text.FastTextView
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import java.io.Serializable

class SubCommentItemView(private val parent: ViewGroup) :
    ViewPresenter<SubCommentListItemControlViewModel, View>() {

    private val avatarView = findView<KwaiImageView>(R.id.avatarView)
    private val isAuthorView = findView<TextView>(R.id.isAuthorView)
    private val userNameView = findView<TextView>(R.id.userNameView)
    private val likeStateView = findView<AnimIconTextButton>(R.id.likeStateView)
    private val contentView = findView<FastTextView>(R.id.commentContentView)

    /**
     * The like control is registered under the button's id at construction, so it exists before
     * any reload.
     */
    init {
        addChild(
            R.id.likeStateView,
            CommentLikeControl(commentNotLikeDrawable, likeStateView)
        )
    }


    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_sub_comment)
    }

    override fun reload() {
        // Both the model and its item value are asserted non-null, so a reload with either one
        // missing throws.
        val model = getModel<SubCommentListItemControlViewModel>()!!
        val comment = model.item.value!!
        val replyToNickName = comment.replyToUser.safeNickName()
        // The span covers only the nickname: for "Amy" the prefix length is 3, so the span runs
        // from 3 to 6 and leaves out the following space and the content.
        val start = "回复 ".length + replyToNickName.length
        val spannable = SpannableString("回复 $replyToNickName ${comment.content}").apply {
            setSpan(ReplyUserSpan(comment), "回复 ".length, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        contentView.text = spannable

        userNameView.text = comment.commentUser.safeNickName()
        isAuthorView.background = is_author_bg
        // The badge shows only when the commenter's id equals the ringtone owner's id; INVISIBLE
        // keeps its layout space so the name does not shift.
        isAuthorView.visibility = if (comment.commentUser.userId == model.parentViewModel?.ringtone?.userInfo?.userId) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        val url: String = comment.commentUser.headUrl()
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setUri(Uri.parse(url))
        avatarView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            comment.commentUser.showUserProfile(this@SubCommentItemView)
        }
        userNameView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            comment.commentUser.showUserProfile(this@SubCommentItemView)
        }
    }

    /**
     * Declared inner so onClick can hand the enclosing item to showUserProfile.
     */
    internal inner class ReplyUserSpan(private val comment: RingtoneComment) : ClickableSpan() {
        override fun onClick(widget: View) {
            comment.replyToUser.showUserProfile(this@SubCommentItemView)
        }

        /**
         * After the default link styling is applied, the color is replaced and the underline
         * removed.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ResourceUtils.getColor(R.color.color_99A9BF)
            ds.isUnderlineText = false
        }
    }

    companion object {
        /**
         * Does nothing when activity2 is null; otherwise the user goes in as the "user" argument,
         * and the Serializable cast throws if the profile is not serializable.
         */
        internal fun UserProfile.showUserProfile(subCommentItemView: SubCommentItemView) {
            if (subCommentItemView.activity2 != null) {
                val fragment = UserProfileFragment()
                fragment.fragmentArguments().setArgument("user", this as Serializable)
                fragment.show(subCommentItemView.activity2!!)
            }
        }
    }
}
