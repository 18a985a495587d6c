/*
 * Shows one follow notification row. It inflates the follow notice layout into the given parent.
 * On each bind it sets the follower's avatar, the highlighted nickname followed by a fixed suffix,
 * the time, and a follow button bound to that user. Clicking the row logs a profile event and
 * opens the follower's profile when an activity is attached.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.FollowNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.util.TextHighlighter
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ScreenUtils

class FollowNoticeHolder(viewGroup: ViewGroup) : BaseControlView<SimpleItemViewModel<FollowNotifyItem>, View>() {

    private val container = viewGroup

    private val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val followButton: UserFollowButton = findView(R.id.focusUserView)

    override fun createRootView(): View {
        return ScreenUtils.inflate(container, R.layout.list_item_notice_follow)
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<FollowNotifyItem>) {
        // Throws if the view model or its item is null.
        val notifyItem: FollowNotifyItem = viewModel!!.item!!
        avatarView.setUriSized(
            Uri.parse(notifyItem.fromUser?.headUrl() ?: ""),
            AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )
        // Unlike the comment row, this requires a sender: a null fromUser, or a null nickname,
        // throws here instead of falling back.
        nameView.text = SpannableStringBuilder(TextHighlighter.highlight(notifyItem.fromUser?.safeNickName()!!)).append(" 关注了你")
        timeView.text = TimeFormatter.format(notifyItem.timestamp)
        // The button receives the sender and the holder's lifecycleOwner along with the fixed flag
        // and label values.
        followButton.bind(notifyItem.fromUser!!, false, false, "UNKONWN", lifecycleOwner)
        rootView.setOnClickListener {
            // Without an attached activity, the click is ignored and nothing is logged.
            if (fragmentActivity != null) {
                BizLogProxy.logEvent("PROFILE")
                val fragment = FragmentArgs.withArgument(
                    UserProfileFragment(),
                    "user",
                    notifyItem.fromUser!!
                )
                fragment.show(fragmentActivity!!)
            }
        }
    }
}
