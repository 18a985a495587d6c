/*
 * Shows one follow notification row with the follower's avatar, their bold name followed by a
 * fixed suffix, the time, and a follow button bound to that user. reload rebuilds everything from
 * the current item. Tapping anywhere on the row opens the follower's profile when an activity is
 * available.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.FollowNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.util.bold
import com.velbeno.ringtone.util.format
import com.velbeno.utility.ViewUtils

class FollowNotifyViewHolder(private val container: ViewGroup) :
    ViewPresenter<ListItemViewModel<FollowNotifyItem>, View>() {

    private val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val followButton: UserFollowButton = findView(R.id.focusUserView)

    override fun createView(): View {
        return ViewUtils.inflate(container, R.layout.list_item_notice_follow)
    }

    override fun reload() {
        val item = model!!.item.value!!

        avatarView.setUriSized(
            Uri.parse(item.fromUser?.headUrl() ?: ""),
            AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )

        // This line throws if fromUser is null, because the nickname is forced non-null, so this
        // row needs a sender.
        nameView.text = SpannableStringBuilder(item.fromUser?.safeNickName()!!.bold())
            .append(" 关注了你")

        timeView.text = item.timestamp.format()
        // The follow button also needs fromUser to be non-null.
        followButton.bind(item.fromUser!!, false, false, "UNKONWN")

        // The tap is ignored while activity2 is null; otherwise it logs the action and then shows
        // the profile.
        view.setOnClickListener {
            if (activity2 == null) {
                return@setOnClickListener
            }

            BizLog.instance.logAction("PROFILE")
            UserProfileFragment()
                .putSerializableArg("user", item.fromUser!!)
                .show(activity2!!)
        }
    }
}
