/*
 * Shows a received text message: the message summary becomes the bubble text, and a long press
 * opens a bottom option sheet that either copies that summary or recalls the message through the
 * IM SDK, after which the parent list model reloads.
 */
package com.velbeno.ringtone.im.controlviews

import android.support.v7.widget.AppCompatTextView
import android.view.ViewGroup
import com.kwai.imsdk.IMManager
import com.kwai.imsdk.ResultCallback
import com.kwai.imsdk.attachment.BaseAttachment
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment

class LeftTextMessageViewHolder(
    viewGroup: ViewGroup, parentViewModel: PrivateMessageListCVM
) : LeftMessageViewHolder(viewGroup, parentViewModel) {

    private lateinit var textView: AppCompatTextView

    override fun initViews() {
        textView = rootView.findViewById(R.id.textContentView)
    }

    override fun bindMessage(msg: BaseAttachment) {
        textView.text = msg.summary
        // Each bind replaces the previous listener, so the sheet always acts on the message bound
        // last.
        rootView.setOnLongClickListener {
            BottomOptionFragment.Builder()
                .addOption(BottomOptionFragment.OptionItem(R.string.comment_action_copy))
                .addOption(BottomOptionFragment.OptionItem(R.string.music_sheet_action_delete))
                .setListener(object : BottomOptionFragment.OnOptionClickListener {
                    override fun onOptionClick(optionId: Int) {
                        // Each option's id is the string resource it was built with, so those same
                        // resource ids are matched here.
                        when (optionId) {
                            R.string.comment_action_copy -> {
                                ClipboardHelper.getInstance().copyText(msg.summary)
                            }
                            R.string.music_sheet_action_delete -> {
                                IMManager.getInstance().recallMessage(msg, object : ResultCallback {
                                    override fun onError(errorMsg: String?) {
                                    }

                                    // Only a successful recall reloads the list; the error
                                    // callback leaves the list unchanged.
                                    override fun onSuccess() {
                                        parentViewModel.reloadMessages()
                                    }

                                })
                            }
                        }
                    }

                }).build().show(activity!!)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }
}
