/*
 * Renders a follow-notification row: the sender's avatar, the formatted nickname followed by fixed
 * text, the timestamp, and a follow button bound to the sender. onPostBind fills these from the
 * bound item and sets a row click listener. The listener logs a PROFILE event and opens the
 * sender's profile on the host activity, and does nothing when there is no activity.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.FollowNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.util.NicknameFormatter
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ViewUtils

class FollowNoticeViewHolder(private val parent: ViewGroup) : BaseControlView<SimpleItemViewModel<FollowNotifyItem>, View>() {
    private val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val followButton: UserFollowButton = findView(R.id.focusUserView)

    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_notice_follow)
    }

    override fun onPostBind() {
        //copy variables
        val notifyItem: FollowNotifyItem = viewModel.item

        // If the head URL is absent, an empty string is parsed, and the image is requested at the
        // BIG avatar size on both sides.
        avatarView.setUriSized(Uri.parse(notifyItem.fromUser?.headUrl() ?: ""),
                AvatarSize.BIG.size, AvatarSize.BIG.size)
        val safeNickName: String = notifyItem.fromUser?.safeNickName()!!
        val join = safeNickName.let { NicknameFormatter.format(it) }
        // A SpannableStringBuilder is used so the formatter's output keeps any spans when the
        // fixed suffix is appended.
        val text = SpannableStringBuilder(join).append(" 关注了你")
        nameView.text = text
        timeView.text = notifyItem.timestamp.let { TimeFormatter.format(it) }

        // Every row passes the same two false flags and label, so only the user differs from row
        // to row.
        followButton.bind(notifyItem.fromUser!!,
                false,false , "UNKONWN"
                )

        // Set again on each bind, so the listener captures only this bind's item.
        getRootView2().setOnClickListener {
            if (null == hostActivity) {
                return@setOnClickListener
            }
            BizLogProxy.logEvent("PROFILE")
            // Uses the same "user" argument key as the comment row's profile navigation.
            UserProfileFragment().withArgument("user", notifyItem.fromUser!!)
                    .show(hostActivity!!)
        }
    }
}
