/*
 * Base row for incoming messages in the private message list. Each bind shows or hides the
 * timestamp using the message's flag, loads the sender's profile for the avatar and its profile
 * tap, then fills the content container. The content layout is inflated from a subclass's layout
 * id only when the container is empty, so recycled rows reuse it. After that, bindContent and then
 * bindMessage are called on the subclass.
 */
package com.velbeno.ringtone.im.controlviews

import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kwai.imsdk.msg.MessageResult
import com.kwai.kt.extensions.bindView
import com.kwai.kt.extensions.putSerializableArg as setArgument
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.targetProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ScreenUtils

/**
 * Subclasses supply the content layout and fill it in; parentViewModel is kept for them and is not
 * read here.
 */
abstract class LeftMessageViewHolder(private val viewGroup: ViewGroup, val parentViewModel: PrivateMessageListCVM) : BaseControlView<SimpleItemViewModel<MessageResult>, View>() {
    val avatarView by bindView<KwaiImageView>(R.id.leftAvatarView)
    private val contentContainer by bindView<FrameLayout>(R.id.leftContentContainer)
    private val timeStampView by bindView<AppCompatTextView>(R.id.timeStampView)

    override fun createRootView(): View = ScreenUtils.inflate(viewGroup, R.layout.list_item_msg_left)

    /**
     * The message is read from the viewModel property rather than the vm parameter, and both it
     * and its item must be non-null.
     */
    override fun onBindViewModel(vm: SimpleItemViewModel<MessageResult>) {
        val res = viewModel!!.item!!

        // The timestamp text is always set, but it is visible only when the message says to show
        // the time.
        if (res.isShowTime) {
            timeStampView.visibility = View.VISIBLE
        } else {
            timeStampView.visibility = View.GONE
        }

        val sentTime = res.sentTime
        timeStampView.text = TimeFormatter.formatMessageTime(sentTime)

        // The profile subscription is not tied to a lifecycle, and its errors go to an
        // ErrorConsumer with a null argument.
        res.targetProfile()
                .subscribe({ profile ->
                    avatarView.bindUri(Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
                    avatarView.setOnClickListener {
                        UserProfileFragment()
                                .setArgument("user", profile)
                                .show(fragmentActivity!!)
                    }
                }, ErrorConsumer(null))

        // Inflating only into an empty container stops a recycled row from stacking a second copy
        // of the content layout.
        if (contentContainer.childCount == 0) {
            android.view.View.inflate(viewGroup.context, getLayoutId(), contentContainer)
        }
        // bindContent runs before bindMessage, so a subclass can look up its content views before
        // it fills them from the message.
        bindContent()
        bindMessage(res)
    }

    protected abstract fun bindMessage(item: MessageResult)

    protected abstract fun getLayoutId(): Int

    protected abstract fun bindContent()
}
