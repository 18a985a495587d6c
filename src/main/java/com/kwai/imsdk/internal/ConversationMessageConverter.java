/*
 * Converter that accepts conversations of target type 0 or 4 and hands message building to
 * MessageFactory.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class ConversationMessageConverter implements MessageConverter {
	@Override
	public final boolean isSupported(KwaiConversationDataObj conversation) {
		// A null conversation yields false; any target type other than 0 or 4 is unsupported too.
		return conversation != null && (conversation.getTargetType() == 0
				|| conversation.getTargetType() == 4);
	}

	@Override
	public final BaseAttachment createMessage(MessageDataObj messageContent) {
		return MessageFactory.createMessage(messageContent);
	}
}
