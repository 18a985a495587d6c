/*
 * Left-side text bubble row. It supplies its content layout, finds the text view in bindContent
 * and shows the message text in bindMessage. A long press opens a bottom menu with copy and
 * delete. Delete asks the IM manager to remove the message. On success it drops the message from
 * the view model's data and announces the deletion on the event bus.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v7.widget.AppCompatTextView
import android.view.ViewGroup
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.imsdk.KwaiIMManager
import com.kwai.imsdk.SuccessCallback
import com.kwai.imsdk.msg.KwaiMsg
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.DeleteMsgEvent

class LeftTextMessageItemView(viewGroup: ViewGroup, parentViewModel: PrivateMessageListCVM)
    : LeftMessageViewHolder(viewGroup, parentViewModel) {

    /**
     * Must be assigned by bindContent before bindMessage reads it; otherwise the lateinit access
     * throws.
     */
    private lateinit var textView: AppCompatTextView

    override fun getLayoutId(): Int {
        return R.layout.list_item_msg_content_text_left
    }

    override fun bindContent() {
        textView = rootView.findViewById(R.id.textContentView)
    }

    override fun bindMessage(msg: KwaiMsg) {
        textView.text = msg.text

        // The listener is replaced on every bind, so it always acts on the message now shown.
        rootView.setOnLongClickListener {
            BottomOptionFragment.Builder()
                    .addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_copy))
                    .addMenuItem(BottomOptionFragment.MenuItem(R.string.music_sheet_action_delete))
                    .setListener(object : BottomOptionFragment.OptionSelectListener {
                        override fun onOptionSelected(optionId: Int) {
                            // Option ids are the same string resource ids the menu items were
                            // built from.
                            when (optionId) {
                                R.string.music_sheet_action_delete -> {
                                    KwaiIMManager.getInstance().deleteMessage(msg, object : SuccessCallback {
                                        override fun onError(code: Int, message: String?) {

                                        }

                                        // The list, with the message removed, is pushed back into
                                        // the live data so its observers redraw without it.
                                        override fun onSuccess() {
                                            // 移除指定消息，更新会话
                                            parentViewModel.getListLiveData().setValue(parentViewModel.getDataList().apply { remove(msg) })

                                            // The event names the conversation the deleted message
                                            // belonged to.
                                            RxEventBus.post(DeleteMsgEvent(parentViewModel.kwaiConversation))
                                        }
                                    })
                                }
                                R.string.comment_action_copy -> {
                                    ClipboardHelper.getInstance().copyText(msg.text)
                                }
                            }
                        }
                    })
                    .build()
                    .show(fragmentActivity!!)
            // Returning true consumes the long press, so no click is delivered afterward.
            true
        }
    }
}
