/*
 * Shows a text message's summary in a chat row. The text view is inflated and added to the frame
 * once per holder and reused on each bind. Its color and bubble background switch on whether the
 * conversation id equals the current user id.
 */
package com.velbeno.ringtone.im.controlviews

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kwai.imsdk.attachment.BaseAttachment
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager

class RightTextMessageViewHolder(viewGroup: ViewGroup) : MessageViewHolder(viewGroup) {
    private var messageTextView: AppCompatTextView? = null

    override fun bindSideContent(frameLayout: FrameLayout, msg: BaseAttachment) {
        // Creating the view only once keeps a rebound holder from stacking extra text views in the
        // frame.
        if (messageTextView == null) {
            messageTextView = LayoutInflater.from(frameLayout.context).inflate(R.layout.list_item_msg_content_text_right, null) as AppCompatTextView
            frameLayout.addView(messageTextView!!)
        }

        messageTextView!!.text = msg.summary

        // Messages from the current user get the right-side bubble style
        if (msg.conversationId == AccountManager.instance().userId) {
            messageTextView!!.setTextColor(Color.parseColor("#FFFFFF"))
            messageTextView!!.textColors
            messageTextView!!.setBackground(frameLayout.context.getDrawable(R.drawable.bg_private_msg_right))
        } else {
            // Both branches set both the color and the background, so a reused view never keeps
            // the other side's style.
            messageTextView!!.setTextColor(Color.parseColor("#475669"))
            messageTextView!!.setBackground(frameLayout.context.getDrawable(R.drawable.bg_private_msg_left))
        }
    }
}
