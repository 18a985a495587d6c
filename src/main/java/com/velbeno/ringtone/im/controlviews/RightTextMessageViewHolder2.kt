/*
 * Shows an outgoing text message and offers copy and delete on long press. The base bind calls
 * initViews, which finds the text view, then bindMessage, which fills the text and installs the
 * long-press menu. Choosing copy puts the summary on the clipboard, and choosing delete recalls
 * the message and reloads the list.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import com.kwai.imsdk.IMManager
import com.kwai.imsdk.ResultCallback
import com.kwai.imsdk.attachment.BaseAttachment
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment

class RightTextMessageViewHolder2(viewGroup: ViewGroup
                                  , parentViewModel: PrivateMessageListCVM) : RightMessageViewHolder(viewGroup, parentViewModel) {


    /**
     * Set in initViews; reading it before that call throws, and the base bind's call order
     * prevents that.
     */
    private lateinit var textView: AppCompatTextView

    override fun initViews() {
        textView = rootView.findViewById(R.id.textContentView)
    }

    override fun bindMessage(msg: BaseAttachment) {
        textView.text = msg.summary
        // The listener is replaced on every bind, so a reused row acts on the message it currently
        // shows.
        rootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                BottomOptionFragment.Builder()
                        .addItem(BottomOptionFragment.OptionItem(R.string.comment_action_copy))
                        .addItem(BottomOptionFragment.OptionItem(R.string.music_sheet_action_delete))
                        .setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
                            override fun onOptionClick(action: Int) {
                                // Options are matched by the string resource id that labels them.
                                when (action) {
                                    R.string.comment_action_copy -> ClipboardHelper.getInstance().copyText(msg.summary)
                                    R.string.music_sheet_action_delete -> {
                                        IMManager.getInstance().recallMessage(msg, object : ResultCallback {
                                            override fun onSuccess() {
                                                // Only a successful recall makes the parent view
                                                // model refetch the messages, so the list reflects
                                                // the change.
                                                parentViewModel.reloadMessages()
                                            }

                                            override fun onError(errMsg: String) {
                                            }
                                        })
                                    }
                                }
                            }
                        })
                        .build()
                        .show(activity2!!)
                // Returning true consumes the long press so no ordinary click fires after it.
                return true
            }
        })
    }

}
