/*
 * Binds one reply row, showing the avatar, nickname, author badge and reply text. A
 * CommentLikeControl child drives the like button with the shared grey drawable. When the replier
 * is the ringtone's uploader, the author badge is shown. Tapping the avatar, the nickname or the
 * replied-to name opens a UserProfileFragment for that user. The reply text puts a clickable,
 * recoloured replied-to name between a fixed "回复 " prefix and the comment content.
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
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils

class SubCommentItemControlView(private val parentView: ViewGroup) :
    BaseControlView<SubCommentListItemControlViewModel, View>() {

    private val avatarView = findView<KwaiImageView>(R.id.avatarView)
    private val authorBadgeView = findView<TextView>(R.id.isAuthorView)
    private val userNameView = findView<TextView>(R.id.userNameView)
    private val likeButton = findView<AnimIconTextButton>(R.id.likeStateView)
    private val contentView = findView<FastTextView>(R.id.commentContentView)

    /**
     * Registers the like control as a child under this fixed id, so it handles the like button for
     * this row.
     */
    init {
        addChild(
            2131297042L,
            CommentLikeControl(commentNotLikeDrawable, likeButton)
        )
    }

    override fun createRootView(): View =
        ViewUtils.inflate(parentView, R.layout.list_item_sub_comment)

    protected override fun onBindViewModel(model: SubCommentListItemControlViewModel) {
        // Throws if the view model or its item is null, so a comment must be set before binding.
        val comment = viewModel!!.item!!
        contentView.text = buildReplyText(comment)

        userNameView.text = comment.commentUser.safeNickName()
        authorBadgeView.background = is_author_bg

        // INVISIBLE keeps the badge's layout space. A null anywhere in the parent chain makes the
        // right side null, which matches only a null comment userId.
        authorBadgeView.visibility =
            if (comment.commentUser.userId == viewModel?.parentViewModel?.ringtone?.userInfo?.userId) View.VISIBLE
            else View.INVISIBLE

        val headUrl = comment.commentUser.headUrl()
        // The placeholder is set first so the ic_user image shows while the avatar URI loads or if
        // it fails.
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setImageURI(Uri.parse(headUrl))
        avatarView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            openProfile(comment.commentUser)
        }

        userNameView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            openProfile(comment.commentUser)
        }

    }

    /**
     * For reply name "Ann" and content "hi", the text is "回复 Ann hi". The prefix is 3 characters,
     * so the span covers 3 to 6, which is exactly "Ann". INCLUSIVE_EXCLUSIVE makes text inserted
     * at the start join the span, but not text inserted at its end.
     */
    private fun buildReplyText(comment: RingtoneComment): CharSequence {
        val replyName = comment.replyToUser.safeNickName()
        val replyNameEnd = 3 + replyName.length
        val spannableString = SpannableString("回复 " + replyName + " " + comment.content)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                openProfile(comment.replyToUser)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Applies the grey-blue colour after the default link drawing and removes the
                // underline.
                ds.color = ColorUtils.getColor(R.color.color_99A9BF)
                ds.isUnderlineText = false
            }
        }, 3, replyNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Does nothing without an attached activity. Otherwise the user is passed under the "user"
     * argument.
     */
    private fun openProfile(user: UserProfile) {
        if (fragmentActivity != null) {
            UserProfileFragment().apply {
                FragmentArgs.of(this)
                    .setArgument("user", user)
            }
                .show(fragmentActivity!!)
        }
    }
}
