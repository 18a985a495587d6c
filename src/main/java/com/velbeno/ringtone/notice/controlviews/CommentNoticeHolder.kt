/*
 * Shows one comment notification row. It inflates the comment notice layout into the parent passed
 * to the constructor. On each bind, onBindViewModel fills the avatar, nickname, comment text, time
 * and ringtone button from the bound item, with fixed fallback texts when parts are missing.
 * Clicking the row fetches the ringtone again and opens its detail page. Clicking the avatar or
 * the name opens the sender's profile. Listeners are set again on every bind, so each one captures
 * the item from the latest bind.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.retrofit.response.ModelUnwrapper
import com.kwai.widget.common.IconTextButton
import com.kwai.app.toast.ToastUtils
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityUtils
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxDialogs
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.CommentNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer

class CommentNoticeHolder(viewGroup: ViewGroup) : BaseControlView<SimpleItemViewModel<CommentNotifyItem>, View>() {

    /**
     * Kept only so createRootView can inflate the row layout into it.
     */
    private val container = viewGroup
    val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val contentView: TextView = findView(R.id.noticeContentView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val feedButton: IconTextButton = findView(R.id.feedSimpleView)

    override fun createRootView(): View {
        return ScreenUtils.inflate(container, R.layout.list_item_notice_comment)
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<CommentNotifyItem>) {
        // Reads the item from the viewModel property rather than the vm parameter, and throws if
        // either the view model or its item is null.
        val notifyItem: CommentNotifyItem = viewModel!!.item!!
        // A missing sender gives an empty URI string instead of a null, so the avatar call always
        // receives a Uri.
        avatarView.setUriSized(
            Uri.parse(notifyItem.fromUser?.headUrl() ?: ""),
            AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )
        nameView.text = notifyItem.fromUser?.safeNickName()
        // A null comment and an empty comment both show the same fixed placeholder text.
        if (notifyItem.comment?.content.isNullOrEmpty()) {
            contentView.text = "该评论已删除"
        } else {
            contentView.text = notifyItem.comment?.content
        }
        timeView.text = TimeFormatter.format(notifyItem.timestamp)
        feedButton.background = getFeedSimpleBg2()
        // With no ringtone attached, the button shows a fixed placeholder instead of a title.
        feedButton.text = notifyItem.ringtone?.title ?: "已删除"
        // Only the ringtone id from the notice is used here; the full record is requested again
        // before the detail page opens.
        rootView.setOnClickListener {
            if (notifyItem.ringtone == null) {
                ToastUtils.show("该作品已被删除")
                return@setOnClickListener
            }
            // The request goes through RxDialogs with fragmentActivity and is unwrapped by
            // ModelUnwrapper. Errors are passed to ErrorConsumer, so a failed load opens no page.
            RxDialogs.show(
                ApiServiceManager.getApiService().getSingleRingtone(notifyItem.ringtone?.id),
                fragmentActivity
            )
                .map(ModelUnwrapper())
                .subscribe(Consumer {
                    // Throws if the unwrapped response is null.
                    val fragment = FragmentArgs.withArgument(
                        RingtoneDetailFragment(),
                        "feed",
                        it!!.feed
                    )
                    // The target activity is looked up from rootView here, not taken from
                    // fragmentActivity as in the avatar handler.
                    fragment.show(ActivityUtils.getActivity(rootView))
                }, ErrorConsumer(fragmentActivity))
        }
        avatarView.setOnClickListener {
            // Does nothing without an attached activity or a sender user.
            if (fragmentActivity != null && notifyItem.fromUser != null) {
                BizLogProxy.logEvent("PROFILE")
                val fragment = FragmentArgs.withArgument(
                    UserProfileFragment(),
                    "user",
                    notifyItem.fromUser!!
                )
                fragment.show(fragmentActivity!!)
            }
        }
        // Forwarding the click means the name shares the avatar's guard, logging and profile
        // navigation.
        nameView.setOnClickListener {
            avatarView.performClick()
        }
    }
}
