/*
 * Drives a conversation info header. On binding, it loads the peer's profile, uncached, from the
 * conversation and fills the name, avatar and follow or arrow state, and a tap on the info area
 * opens that profile. The clear-history action logs an event and shows a confirm dialog. Only a
 * confirm asks ImManager to clear the conversation's messages, and the result is shown as a toast.
 */
package com.velbeno.ringtone.im.controlviews

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.imsdk.ConversationIdentity
import com.kwai.imsdk.ImManager
import com.kwai.imsdk.SuccessCallback
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignIconImageView
import com.kwai.kt.extensions.putSerializableArg as setArgument
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.im.targetProfileWithoutCache
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.ProfileUserFollowButton
import com.velbeno.ringtone.util.TextHighlighter
import io.reactivex.internal.functions.Functions

/**
 * Wraps a view that is already inflated instead of inflating its own layout, so the bound ids must
 * exist inside the container.
 */
class ConversationInfoViewHolder(private val container: View) : BaseControlView<ConversationInfoVM, View>() {
    private val avatarView: KwaiImageView by bindView(R.id.userAvatarView)
    /**
     * All views except the avatar are nullable, so layouts without a given id still bind, and
     * every use of them goes through a safe call.
     */
    private val nameView: TextView? by bindView(R.id.userNameView)
    private val clearHistoryView: FrameLayout? by bindView(R.id.clearHistoryActionView)
    private val followButton: ProfileUserFollowButton? by bindView(R.id.followActionView)
    private val arrowView: DesignIconImageView? by bindView(R.id.arrowView)
    private val layoutContainer: LinearLayout? by bindView(R.id.userInfoLayoutContainer)


    override fun createRootView(): View {
        return container
    }

    /**
     * The profile subscription is bound to the owner's lifecycle, and its errors go to an empty
     * consumer, so a failed load leaves the header unfilled and the row not clickable.
     */
    override fun onBindViewModel(vm: ConversationInfoVM) {
        (vm.kwaiConversation as ConversationIdentity).targetProfileWithoutCache()
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribe({ profile ->
                    updateUserInfo(profile)
                    // The click listener is set only after a profile arrives, because it opens the
                    // profile fragment with that loaded profile as its "user" argument.
                    layoutContainer?.setOnClickListener {
                        BizLogProxy.logEventWithParams("JUMP_TO_PROFILE", vm.toBundle())
                        UserProfileFragment().setArgument("user", profile)
                                .show(fragmentActivity!!)
                    }
                }, Functions.emptyConsumer())
        // This listener is set at once and does not wait for the profile, so clearing history
        // works even if the profile never loads.
        clearHistoryView?.setOnClickListener {

            BizLogProxy.logEventWithParams("CLEAR_MESSAGE", vm.toBundle())
            showClearDialog(vm)
        }
    }

    /**
     * A nested class rather than an inner one, so it keeps only the view model and not the view
     * holder; cancel does nothing.
     */
    class ClearConfirmListener(private val vm: ConversationInfoVM) : CommonAlertFragment.AlertListener {
        override fun onCancel() {
        }

        /**
         * The confirm event is logged before the clear request, so it is recorded whatever the IM
         * call returns.
         */
        override fun onConfirm() {
            BizLogProxy.logEventWithParams("CONFIRM_CLEAR", vm.toBundle())
            ImManager.getInstance().clearMessages(vm.kwaiConversation, ClearMessageCallback())
        }

        /**
         * Both outcomes only show a toast; the error code and message are dropped.
         */
        class ClearMessageCallback: SuccessCallback {
            override fun onSuccess() {
                ToastUtils.show(R.string.delete_success)
            }

            override fun onError(errorCode: Int, message: String?) {
                ToastUtils.show(R.string.delete_failed)
            }

        }
    }

    /**
     * The right button confirms and the left one cancels, and the listener maps them to onConfirm
     * and onCancel.
     */
    private fun showClearDialog(vm: ConversationInfoVM) {
        CommonAlertFragment
                .AlertBuilder()
                .setTitle(R.string.clear_history_confirm_hint)
                .setRightText(R.string.clear_history_message)
                .setLeftText(R.string.cancel)
                .setListener(ClearConfirmListener(vm))
                .build()
                .show(fragmentActivity!!)
    }

    /**
     * Relies on the profile's safe nickname, so the name view does not need its own null handling.
     */
    private fun updateUserInfo(profile: UserProfile) {
        nameView?.let {
            val safeNickName = profile.safeNickName()
            it.text = TextHighlighter.highlight(safeNickName)
        }

        // Following and the arrow are mutually exclusive: a followed user shows the arrow, and
        // anyone else shows a follow button that is bound to this profile.
        if (profile.relation.isFollowing) {
            followButton?.visibility = View.GONE
            arrowView?.visibility = View.VISIBLE

        } else {
            followButton?.visibility = View.VISIBLE
            arrowView?.visibility = View.GONE
            followButton?.bind(profile, false, false, "PROFILE_FOLLOW")
        }
        // The avatar loads at the BIG size in both dimensions.
        avatarView.bindUri(Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
    }


}
