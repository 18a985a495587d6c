/*
 * Inflates and binds one reply row: avatar, user name, author badge, like button and comment body.
 * The body is a single spannable built by buildCommentText. It calls buildReplyText for an
 * optional clickable reply prefix, then appends a fixed gap and a smaller grey timestamp. Taps on
 * the avatar, the user name or the reply-target name all go through onUserClicked, which logs an
 * event and opens that user's profile. Like handling is delegated to a child CommentLikePresenter
 * registered at construction.
 */
package com.velbeno.ringtone.comment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.bindView
import com.kwai.kt.extensions.dip2px
import com.kwai.kt.extensions.getColor2
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.imp.model.CommentUser
import com.kwai.middleware.imp.model.SubComment
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.span.ColorSizeSpan
import com.kwai.widget.common.span.SpaceSpan
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils

class SubCommentPresenter(private val parent: ViewGroup) : BaseControlView<SubCommentListItemControlViewModel, View>() {

    val avatarView by bindView<KwaiImageView>(R.id.avatarView)
    val isAuthorView by bindView<TextView>(R.id.isAuthorView)
    val userNameView by bindView<TextView>(R.id.userNameView)
    val likeStateView by bindView<AnimIconTextButton>(R.id.likeStateView)
    val commentContentView by bindView<FastTextView>(R.id.commentContentView)

    init {
        // The like button gets its own child presenter, registered under the button's id.
        addChild(R.id.likeStateView, CommentLikePresenter(likeStateView))
    }

    override fun createRootView(): View = ViewUtils.inflate(parent, R.layout.slide_feeds_list_item_sub_comment)
    override fun onBindViewModel(vm: SubCommentListItemControlViewModel) {
        // The view model is non-null while binding, so the `!!` holds here.
        val comment = viewModel!!.item
        commentContentView.text = buildCommentText(comment)
        userNameView.text = comment.mCommentUser.mUserName

        isAuthorView.background = is_author_bg
        // The badge shows only when the commenter's id equals the parent's object author id.
        // INVISIBLE, rather than GONE, keeps the badge's space so the row layout stays the same.
        if (comment.mCommentUser.mUserId == viewModel?.parentViewModel?.objectAuthor?.userId) {
            isAuthorView.visibility = View.VISIBLE
        } else {
            isAuthorView.visibility = View.INVISIBLE
        }
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        // A null avatar URL is parsed as an empty string, so only the placeholder is shown.
        avatarView.setUri(android.net.Uri.parse(comment.mCommentUser.mAvatar ?: ""))
        avatarView.setOnClickListener {
            comment.mCommentUser.onUserClicked()
        }
        userNameView.setOnClickListener {
            comment.mCommentUser.onUserClicked()
        }
    }

    private fun buildReplyText(comment: SubComment): CharSequence {
        // Without a reply target, the body is just the raw content, with no prefix or span.
        if (comment.mReplyToUser == null) {
            return comment.mContent
        }
        // A reply target with no user name falls back to a fixed placeholder name.
        val replyUserName = comment.mReplyToUser!!.mUserName?:"神秘人"
        // Skips the two-character reply word and its space. For name "Ann", the prefix is "回复 Ann:
        // " and the span covers indices 3 to 6, so only the name is clickable.
        val excludeLength = 3
        val prefix = "回复 $replyUserName: "
        val prefixSpannable = SpannableString(prefix)
        prefixSpannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                comment.mReplyToUser.onUserClicked()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The name is drawn grey with no underline instead of the default link styling.
                ds.color = ColorUtils.getColor(R.color.color_777777)
                ds.isUnderlineText = false
            }
        }, excludeLength, excludeLength + replyUserName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val result = SpannableStringBuilder()
        result.append(prefixSpannable)
        result.append(comment.mContent)
        return result
    }

    private fun buildCommentText(comment: SubComment): CharSequence {
        val result = SpannableStringBuilder()
        result.append(buildReplyText(comment))
        // A 7dp gap separates the body from the timestamp.
        result.append(SpaceSpan.create(dip2px(7f)))

        val timestamp = TimeFormatter.format(comment.mTimestamp)
        val timestampText = SpannableString(timestamp)
        // The whole timestamp is recoloured grey and sized at 10dp.
        timestampText.setSpan(
                ColorSizeSpan(
                        getColor2(R.color.color_777777),
                        dip2px(10f)
                ),
                0, timestamp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        result.append(timestampText)
        return result
    }

    private fun CommentUser.onUserClicked() {
        // Does nothing when the presenter is not attached to an activity.
        fragmentActivity?.run {
            val source: Bundle = Bundle()
            source.putString("target_user_id",mUserId)
            // The target user's id is logged before the profile is opened.
            BizLogProxy.logEventWithParams("OPEN_COMMENT_PROFILE", source)
            showProfileOf(mUserId)
        }
    }
}
