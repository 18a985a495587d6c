/*
 * Right-side text bubble row built on BaseMessageItemView. It names its content layout, finds the
 * text view in bindViews and shows the text in bindMessage. A long press opens a bottom menu with
 * copy and delete. A successful delete removes the message from the list view model's data,
 * republishes the list and posts a DeleteMsgEvent for the conversation.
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

class RightTextMessageItemView(viewGroup: ViewGroup,
                               parentViewModel: PrivateMessageListCVM)
    : BaseMessageItemView(viewGroup, parentViewModel) {

    /**
     * Assigned by bindViews, which the base class calls before bindMessage on every bind.
     */
    private lateinit var textView: AppCompatTextView

    override fun getLayoutId(): Int {
        return R.layout.list_item_msg_content_text_right
    }

    override fun bindViews() {
        textView = rootView.findViewById(R.id.textContentView)
    }

    override fun bindMessage(msg: KwaiMsg) {
        textView.text = msg.text

        // Set on every bind, so the menu always acts on the message now shown.
        rootView.setOnLongClickListener {
            BottomOptionFragment.Builder()
                    .addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_copy))
                    .addMenuItem(BottomOptionFragment.MenuItem(R.string.music_sheet_action_delete))
                    .setListener(object : BottomOptionFragment.OptionSelectListener {
                        override fun onOptionSelected(optionId: Int) {
                            // Option ids match the string resource ids used to build the menu
                            // items.
                            when (optionId) {
                                R.string.music_sheet_action_delete -> {
                                    KwaiIMManager.getInstance().deleteMessage(msg, object : SuccessCallback {
                                        override fun onError(code: Int, message: String?) {
                                        }

                                        override fun onSuccess() {
                                            // The same list instance, with the message removed, is
                                            // set again so live data observers see the change. If
                                            // the message is already gone the list stays the same,
                                            // but observers are still notified.
                                            listViewModel.getListLiveData().setValue(listViewModel.getDataList().apply { remove(msg) })

                                            RxEventBus.post(DeleteMsgEvent(listViewModel.kwaiConversation))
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
            // Returning true consumes the long press, so no click follows.
            true
        }
    }

}
