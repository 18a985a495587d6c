/*
 * Tells a list-diff pass which old and new messages are the same item and whether a matched one
 * changed, judging by message id and send state.
 */
package com.velbeno.ringtone.im

import com.kwai.d.a.diff.DiffCallback
import com.kwai.imsdk.msg.MessageResult

class MessageDiffCallback(oldData: List<MessageResult>, newData: List<MessageResult>) : DiffCallback<MessageResult>(oldData, newData) {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMessageResult = oldList.get(oldItemPosition)
        val newMessageResult = newList.get(newItemPosition)
        // Two non-null entries match by id; otherwise plain equality decides, so two nulls match.
        return if (oldMessageResult != null && newMessageResult != null) oldMessageResult.id == newMessageResult.id else oldMessageResult == newMessageResult
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMessageResult = oldList.get(oldItemPosition)
        val newMessageResult = newList.get(newItemPosition)
        // Changes to any field other than id and state count as unchanged content.
        return oldMessageResult.id == newMessageResult.id && oldMessageResult.getMessageState() == newMessageResult.getMessageState()
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
