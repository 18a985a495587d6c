/*
 * Base row for one chat message. It inflates the shared right-side item layout and fills in the
 * time stamp, the sender avatar and the send-state icon. It then inflates a subclass-chosen
 * content layout into the content frame and hands over to the subclass. Each bind runs in a fixed
 * order: the common parts first, then bindViews to look up the content views, then bindMessage to
 * fill them.
 */
package com.velbeno.ringtone.im.controlviews

import android.net.Uri
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.kwai.imsdk.msg.KwaiMsg
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.DesignStateImageView
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.im.senderProfile
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ViewUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class BaseMessageItemView(private val viewGroup: ViewGroup,
                                   parentViewModel: PrivateMessageListCVM)
    : BaseControlView<SimpleItemViewModel<KwaiMsg>, View>() {

    /**
     * Kept public so subclasses can reach the list view model, for example to delete a message.
     */
    val listViewModel = parentViewModel

    private val contentContainer: FrameLayout = findView(R.id.rightContentContainer)
    val avatarView: KwaiImageView = findView(R.id.rightAvatarView)
    private val stateView: DesignStateImageView = findView(R.id.sendStateView)
    private val loadingView: ProgressBar = findView(R.id.sendLoadingView)
    private val timeStampView: AppCompatTextView = findView(R.id.timeStampView)
    /**
     * Subscription for the sender profile of the message currently bound. It is replaced on every
     * bind.
     */
    private var profileDisposable: Disposable? = null

    override fun createRootView(): View {
        return ViewUtils.inflate(viewGroup, R.layout.list_item_msg_right)
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<KwaiMsg>) {
        val msg = viewModel!!.item!!
        // Each message decides for itself whether the time header shows. GONE is used rather than
        // INVISIBLE so a hidden header takes no space.
        timeStampView.visibility = if (msg.isShowTime) View.VISIBLE else View.GONE
        timeStampView.text = TimeFormatter.format(msg.sentTime)

        // load sender avatar
        profileDisposable?.dispose()
        // The previous subscription is disposed first, so a late profile for an earlier message
        // cannot overwrite this recycled row's avatar or click target. Errors go to ErrorConsumer,
        // and nothing here resets the avatar.
        profileDisposable = msg.senderProfile()
                .subscribe(Consumer<UserProfile> { profile ->
                    avatarView.bindUri(Uri.parse(profile.headUrl()),
                            AvatarSize.BIG.size,
                            AvatarSize.BIG.size)

                    avatarView.setOnClickListener {
                        // Opens the profile sheet with the loaded profile passed as the
                        // serializable argument "user". The view must be attached to an activity.
                        UserProfileFragment().withArgument("user", profile).show(fragmentActivity!!)
                    }
                }, ErrorConsumer(null))

        // state 2: sending failed, a click resends the message
        stateView.setOnClickListener {
            // The state is checked at click time, on the message object captured when the row was
            // bound.
            if (msg.messageState == 2) {
                listViewModel.sendMessage(msg)
            }
        }

        // The loading view is hidden in both branches. Only the failed state shows the tinted fail
        // icon; every other state shows neither view.
        if (msg.messageState != 2) {
            stateView.visibility = View.GONE
            loadingView.visibility = View.GONE
        } else {
            stateView.visibility = View.VISIBLE
            stateView.setStateDrawable(R.drawable.icon_message_fail, R.color.color_FF2D55, 0)
            loadingView.visibility = View.GONE
        }

        // Content is inflated only into an empty frame. A recycled row already holds the subclass
        // layout, and inflating again would stack a second copy.
        if (contentContainer.childCount == 0) {
            View.inflate(viewGroup.context, getLayoutId(), contentContainer)
        }

        // bindViews must run before bindMessage, because bindMessage fills the views that
        // bindViews looks up.
        bindViews()
        bindMessage(msg)
    }

    /**
     * Runs on every bind after the content layout exists. It looks up the content views.
     */
    protected abstract fun bindViews()

    /**
     * Layout inflated into the content frame the first time the row is bound.
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Fills the content views from the message and sets listeners for that message.
     */
    protected abstract fun bindMessage(msg: KwaiMsg)
}
