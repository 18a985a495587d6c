/*
 * Draws one outgoing chat message row. It inflates the right-aligned item layout, and each bind
 * fills the shared parts (timestamp, sender avatar, send state) before subclasses fill the
 * content. Subclasses supply initViews and bindMessage, which bind calls in that order once the
 * content container holds its layout.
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
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.im.fetchMessageProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ViewUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class RightMessageViewHolder(private val viewGroup: ViewGroup
                                      , protected val parentViewModel: PrivateMessageListCVM) : ViewPresenter() {

    private val avatarView: KwaiImageView = findView(R.id.rightAvatarView)
    private val sendStateView: DesignStateImageView = findView(R.id.sendStateView)
    private val sendLoadingView: ProgressBar = findView(R.id.sendLoadingView)
    private val contentContainer: FrameLayout = findView(R.id.rightContentContainer)

    private val timeStampView: AppCompatTextView = findView(R.id.timeStampView)

    /**
     * Subscription for the avatar's profile fetch, kept so each rebind can cancel the one before
     * it.
     */
    private var profileDisposable: Disposable? = null


    protected abstract fun initViews()

    protected abstract fun bindMessage(msg: BaseAttachment)

    override fun createView(): View {
        return ViewUtils.inflate(viewGroup, R.layout.list_item_msg_right)
    }

    override fun bind(model: BaseViewModel) {
        model as ListItemViewModel<BaseAttachment>
        // The message is read from the presenter's viewModel, not the model argument, and a null
        // view model or item value throws here.
        val kwaiMsg = (viewModel as ListItemViewModel<BaseAttachment>?)!!.item.value!!

        // The timestamp shows only when isHidden is true, and GONE removes it from the layout
        // otherwise.
        if (kwaiMsg.isHidden) {
            timeStampView.visibility = View.VISIBLE
        } else {
            timeStampView.visibility = View.GONE
        }
        timeStampView.text = TimeFormatter.formatTime(kwaiMsg.createdTime)

        // Disposing first stops a slower fetch for the row's previous message from setting the
        // wrong avatar after the row is reused.
        profileDisposable?.dispose()
        profileDisposable = kwaiMsg.fetchMessageProfile().subscribe(Consumer<UserProfile> { profile ->
            avatarView.setUriSized(Uri.parse(profile.headUrl())
                    , AvatarSize.BIG.size
                    , AvatarSize.BIG.size)
            avatarView.setOnClickListener(View.OnClickListener {
                UserProfileFragment().putSerializableArg("user", profile)
                        .show(activity2!!)
            })
        }, ErrorToastConsumer(null))

        // send state: 0 = sending, 2 = failed
        sendStateView.setOnClickListener(View.OnClickListener {
            // The state is read at tap time, not bind time, so only a message still in the failed
            // state is resent.
            if (kwaiMsg.sendState == 2) {
                //重发
                PrivateMessageListCVM.resendMessage(kwaiMsg)
            }
        })
        // At most one indicator is visible: 0 shows the spinner, 2 the tappable failure icon, and
        // any other value hides both.
        when (kwaiMsg.sendState) {
            0 -> {
                sendStateView.visibility = View.GONE
                sendLoadingView.visibility = View.VISIBLE
            }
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

        // The text content layout is inflated only into an empty container, so a reused row keeps
        // its existing child instead of stacking another.
        if (contentContainer.childCount == 0) {
            View.inflate(viewGroup.context, R.layout.list_item_msg_content_text_right, contentContainer)
        }
        // initViews must run before bindMessage so subclasses can look up views inside the
        // inflated content.
        initViews()
        bindMessage(kwaiMsg)

    }
}
