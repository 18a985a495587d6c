/*
 * Lays out one chat row for either side. Binding picks the side, sets the timestamp, and loads the
 * sender profile into that side's avatar; tapping the avatar opens the profile sheet. It then
 * passes the visible content container to the subclass through bindSideContent and shows a spinner
 * or a failure icon from the send state. Subclasses supply only the content.
 */
package com.velbeno.ringtone.im.controlviews

import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.imsdk.attachment.BaseAttachment
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.widget.common.DesignStateImageView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.im.fetchMessageProfile
import com.velbeno.ringtone.im.getCachedMessageProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter

abstract class MessageViewHolder(
    private val viewGroup: ViewGroup
) : ViewPresenter<ListItemViewModel<BaseAttachment>, View>() {

    val leftAvatarView: KwaiImageView = findView(R.id.leftAvatarView)
    private val leftContentContainer: FrameLayout = findView(R.id.leftContentContainer)
    private val rightContentContainer: FrameLayout = findView(R.id.rightContentContainer)
    val rightAvatarView: KwaiImageView = findView(R.id.rightAvatarView)

    private val sendStateView: DesignStateImageView = findView(R.id.sendStateView)
    private val sendLoadingView: ProgressBar = findView(R.id.sendLoadingView)

    private val timeStampView: AppCompatTextView = findView(R.id.timeStampView)

    /**
     * Final, so no subclass can replace the passed ViewGroup as the row root.
     */
    final override fun createView(): View {
        return viewGroup
    }

    final override fun onModelBound(vm: ListItemViewModel<BaseAttachment>) {
        // Reads the message from the bound model rather than the vm parameter; both !! throw if
        // the model or its item value is missing.
        val msg = model!!.item.value!!
        // If the user id is "42", a message whose conversationId is "42" goes right, and any other
        // message goes left.
        val isSelf = msg.conversationId == AccountManager.getInstance().userId

        // Both branches set all five views, so a recycled row never keeps the other side's
        // visibility.
        if (isSelf) {
            leftAvatarView.visibility = View.GONE
            leftContentContainer.visibility = View.GONE

            rightContentContainer.visibility = View.VISIBLE
            rightAvatarView.visibility = View.VISIBLE
            sendStateView.visibility = View.VISIBLE
        } else {
            leftAvatarView.visibility = View.VISIBLE
            leftContentContainer.visibility = View.VISIBLE

            rightContentContainer.visibility = View.GONE
            rightAvatarView.visibility = View.GONE
            sendStateView.visibility = View.GONE
        }
        timeStampView.text = TimeFormatter.format(msg.createdTime)

        if (isSelf) {
            // Own messages use fetchMessageProfile and others use getCachedMessageProfile. In both
            // cases the avatar and its click are set only when a profile arrives, and errors go to
            // ErrorConsumer.
            msg.fetchMessageProfile().subscribe({ profile ->
                rightAvatarView.setUriSized(
                    Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size
                )
                // activity!! requires the row to be attached to an activity at the moment of the
                // tap.
                rightAvatarView.setOnClickListener {
                    val fragment =
                        UserProfileFragment().putSerializableArg("user", profile)
                    fragment.show(activity!!)
                }
            }, ErrorConsumer(null)
            )

            // Content is bound right away, without waiting for the profile to load.
            bindSideContent(rightContentContainer, msg)
        } else {
            msg.getCachedMessageProfile().subscribe({ profile ->
                leftAvatarView.setUriSized(
                    Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size
                )
                leftAvatarView.setOnClickListener {
                    val fragment =
                        UserProfileFragment().putSerializableArg("user", profile)
                    fragment.show(activity!!)
                }
            }, ErrorConsumer(null)
            )

            bindSideContent(leftContentContainer, msg)
        }

        // This runs after the side branches, so it decides sendStateView's final visibility: state
        // 2 shows it even on a left-side row, while 0 or any other value, such as 1, hides it.
        when (msg.sendState) {
            // still sending
            0 -> {
                sendStateView.visibility = View.GONE
                sendLoadingView.visibility = View.VISIBLE
            }
            // sending failed
            2 -> {
                sendStateView.visibility = View.VISIBLE
                sendStateView.setStateDrawable(R.drawable.icon_message_fail, R.color.color_FF2D55, 0)
                sendLoadingView.visibility = View.GONE
            }
            else -> {
                sendStateView.visibility = View.GONE
                sendLoadingView.visibility = View.GONE
            }
        }
    }

    /**
     * Called once per bind with whichever container the side check left visible.
     */
    abstract fun bindSideContent(sideContent: FrameLayout, msg: BaseAttachment)

}
