/*
 * Immutable data event holding one conversation, and equality compares that conversation.
 */
package com.velbeno.ringtone.im

import com.kwai.imsdk.ConversationInfo

data class DeleteMsgEvent(val conversation: ConversationInfo)
