/*
 * Binds one reply row in a music sheet comment thread: avatar, nickname, an author tag, a like
 * button and the reply text. The like button is handled by a child CommentLikeBinder added at
 * construction, while bindViewModel fills the other views from the view model's item. The reply
 * text begins with a clickable prefix naming the replied-to user, and both the avatar and the name
 * open the commenter's profile, all through showUserProfile.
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
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.kt.extensions.findView as id
import com.kwai.widget.common.AnimIconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils
import com.kwai.log.biz.kanas.BizLogProxy

class SubCommentItemViewHolder(
    private val parent: ViewGroup
) : BaseControlView<MusicSheetSubCommentListItemControlViewModel, View>() {
    private val avatarView: KwaiImageView = id(R.id.avatarView)
    private val authorTagView: TextView = id(R.id.isAuthorView)
    private val userNameView: TextView = id(R.id.userNameView)
    private val likeButton: AnimIconTextButton = id(R.id.likeStateView)
    private val commentContentView: FastTextView = id(R.id.commentContentView)

    /**
     * The like button gets its own child binder, keyed by the number as given, using the like icon
     * tinted color_B8C3D2.
     */
    init {
        // 点赞按钮的子ControlView
        addChild(
            2131297042L,
            CommentLikeBinder(
                DesignDrawables2.resourceStateDrawable(
                    R.drawable.icon_universal_like_light,
                    R.color.color_B8C3D2,
                    0,
                    true
                ), likeButton
            )
        )
    }

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_sub_comment)
    }

    override fun bindViewModel(vm: MusicSheetSubCommentListItemControlViewModel) {
        // Reads the item through viewModel, not vm; both !! require a bound view model that holds
        // an item.
        val item = viewModel!!.item!!
        commentContentView.text = buildReplyText(item)
        userNameView.text = item.commentUser.safeNickName()
        authorTagView.background =
            DesignDrawables2.colorDrawable(R.color.color_5E2AFF, DimensionUtils.dip2px(2.0f))
        // The tag appears only when the commenter's userId equals the music sheet owner's;
        // INVISIBLE still reserves its space, so the row layout does not shift.
        if (item.commentUser.userId == viewModel?.parentViewModel?.musicSheet?.userInfo?.userId) {
            authorTagView.visibility = View.VISIBLE
        } else {
            authorTagView.visibility = View.INVISIBLE
        }

        // The placeholder is set before the avatar URI is bound.
        val fileName = item.commentUser.headUrl()
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.bindUri(Uri.parse(fileName))
        // Avatar and name both log COMMENT_PROFILE and open the commenter's profile; the listeners
        // are replaced on each bind, so they always use the current item.
        avatarView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            showUserProfile(item.commentUser)
        }
        userNameView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            showUserProfile(item.commentUser)
        }
    }

    /**
     * Example: the prefix "回复 " has length 3, so with nickname "Ann" start is 3, end is 6, and the
     * text is "回复 Ann hello" with the span covering only "Ann". The span opens the replied-to
     * user's profile; SPAN_INCLUSIVE_EXCLUSIVE extends it over text inserted at its start but not
     * at its end.
     */
    private fun buildReplyText(item: RingtoneComment): CharSequence {
        val replyToNickName = item.replyToUser.safeNickName()
        val replyPrefix = "回复 "
        val start = replyPrefix.length
        val end = start + replyToNickName.length
        val text = SpannableString("$replyPrefix$replyToNickName ${item.content}")
        text.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showUserProfile(item.replyToUser)
                }

                // Keeps the default link styling except for a fixed color and no underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorUtils.getColor(R.color.color_99A9BF)
                    ds.isUnderlineText = false
                }
            },
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return text
    }

    /**
     * Does nothing without an activity; otherwise passes the profile under the "user" argument.
     */
    private fun showUserProfile(userProfile: UserProfile) {
        fragmentActivity?.run {
            val userProfileFragment = UserProfileFragment()
            FragmentArgs.with(userProfileFragment)
                .setArgument("user", userProfile)
            userProfileFragment.show(this)
        }
    }

}
