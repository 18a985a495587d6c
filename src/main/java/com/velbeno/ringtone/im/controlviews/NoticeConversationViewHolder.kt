package com.velbeno.ringtone.im.controlviews

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.imsdk.ConversationIdentity
import com.kwai.imsdk.ConversationInfo
import com.kwai.imsdk.ImManager
import com.kwai.imsdk.SuccessCallback
import com.kwai.kt.extensions.bindView
import com.kwai.widget.common.DesignIconImageView
import com.kwai.kt.extensions.putSerializableArg as setArgument
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.DeleteMsgEvent
import com.velbeno.ringtone.im.PrivateMessageListFragment
import com.velbeno.ringtone.im.targetProfile
import com.velbeno.ringtone.util.TextHighlighter
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ScreenUtils
import io.reactivex.internal.functions.Functions

class NoticeConversationViewHolder(private val viewGroup: ViewGroup) : BaseControlView<SimpleItemViewModel<ConversationInfo>, View>() {
    val avatarView by bindView<KwaiImageView>(R.id.userAvatarView)
    val nameView by bindView<TextView>(R.id.userNameView)
    private val contentView by bindView<TextView>(R.id.noticeContentView)
    private val timeView by bindView<TextView>(R.id.timeDescView)
    val redPointView by bindView<DesignIconImageView>(R.id.redPointView)


    override fun createRootView(): View = ScreenUtils.inflate(viewGroup, R.layout.list_item_notice_conversation)


    override fun onBindViewModel(vm: SimpleItemViewModel<ConversationInfo>) {
        super.onBindViewModel(vm)
        // A null item binds nothing, so the row keeps whatever views and listeners it already had.
        vm.item?.let { info ->
            rootView.setOnClickListener {
                fragmentActivity?.apply {
                    // The unread count is zeroed on the shared info object and the red point
                    // hidden before opening, so the row reads as seen without waiting for a
                    // reload.
                    info.unreadCount = 0
                    this@NoticeConversationViewHolder.redPointView.visibility = View.GONE
                    PrivateMessageListFragment()
                            .setArgument(PrivateMessageListFragment.targetTypeKey, info.targetType)
                            .setArgument(PrivateMessageListFragment.targetIdKey, info.target)
                            .show(this)
                }
            }
            // Returning true consumes the long press, so the click listener does not also open the
            // conversation.
            rootView.setOnLongClickListener {
                BottomOptionFragment.Builder()
                        .addMenuItem(BottomOptionFragment.MenuItem(R.string.music_sheet_action_delete))
                        .setListener(object : BottomOptionFragment.OptionSelectListener {
                            override fun onOptionSelected(i: Int) {
                                when (i) {
                                    R.string.music_sheet_action_delete -> ImManager.getInstance().deleteConversation(info,
                                            NoticeDeleteCallback())
                                }
                            }
                        })
                        .build()
                        .show(fragmentActivity!!)
                true
            }

            bindConversation(info)

            // Matching is on target alone, not target type. A match re-reads the last message, so
            // time and text follow a deletion.
            addDisposable(RxEventBus.RxBusHolder.toObservable<DeleteMsgEvent>(DeleteMsgEvent::class.java)
                    .subscribe({ deleteEvent ->
                        if (deleteEvent.conversation.target == info.target){
                            bindConversation(info)
                        }
                    }))
            // Both subscriptions go through addDisposable. Profile errors are ignored, leaving the
            // name and avatar from any earlier bind.
            addDisposable((info as ConversationIdentity).targetProfile()
                    .compose(ownerRxLifecycleProvider.bindToLifecycle())
                    .subscribe({ profile ->
                        nameView.text = TextHighlighter.highlight(profile.safeNickName())
                        avatarView.bindUri(Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
                    }, Functions.emptyConsumer()))

            redPointView.visibility = if (info.unreadCount > 0) View.VISIBLE else View.GONE
        }
    }

    private fun bindConversation(info: ConversationInfo) {
        // With no last message both fields are blanked, so a reused row never shows another
        // conversation's text.
        if (info.toMessage() != null) {
            // A sentTime of 0 shows an empty time instead of a formatted zero timestamp.
            timeView.text = if (info.toMessage().sentTime != 0L) TimeFormatter.formatConversationTime(info.toMessage().sentTime) else ""
            contentView.text = info.toMessage().text
        }else{
            timeView.text = ""
            contentView.text = ""
        }
    }

    class NoticeDeleteCallback : SuccessCallback {
        override fun onSuccess() {

        }

        override fun onError(errorCode: Int, message: String?) {

        }
    }
}
