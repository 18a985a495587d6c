/*
 * Builds the attachment for a stored message from its numeric type, then decodes any extra bytes
 * into it. Types 11 and 2 are handled before the switch with their own decoding. Other types map
 * to fixed attachment classes only when registered in the session's supportedTypes. Everything
 * else goes to currentCreator, which by default yields a placeholder.
 */
package com.kwai.imsdk.internal;

import android.support.annotation.NonNull;

import com.kwai.imsdk.ConversationDisplayFactory;
import com.kwai.imsdk.ImSdkMarker;
import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.attachment.DocumentAttachment;
import com.kwai.imsdk.attachment.EmojiAttachment;
import com.kwai.imsdk.attachment.FallbackAttachment;
import com.kwai.imsdk.attachment.FileAttachment;
import com.kwai.imsdk.attachment.ImageAttachment;
import com.kwai.imsdk.attachment.LocationAttachment;
import com.kwai.imsdk.attachment.PlaceholderAttachment;
import com.kwai.imsdk.attachment.RawAttachment;
import com.kwai.imsdk.attachment.TextAttachment;
import com.kwai.imsdk.attachment.VideoAttachment;
import com.kwai.imsdk.attachment.VoiceAttachment;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class MessageFactory {
	private static final ImSdkMarker emptyHandler = new ImSdkMarker() {
	};

	/**
	 * Default display factory: any content the switch does not match becomes a
	 * PlaceholderAttachment.
	 */
	private static final ConversationDisplayFactory messageCreator = new ConversationDisplayFactory() {
		@NonNull
		@Override
		public BaseAttachment toDisplay(MsgContentInfo info) {
			return new PlaceholderAttachment(info);
		}
	};

	private static ImSdkMarker currentHandler = emptyHandler;
	/**
	 * Starts as the default factory above; the switch's default branch always goes through it.
	 */
	private static ConversationDisplayFactory currentCreator = messageCreator;

	public static BaseAttachment createMessage(MsgContentInfo msgContent) {
		BaseAttachment message;
		if (msgContent == null) {
			return null;
		}
		// Location messages decode from the message content rather than extra bytes and return
		// early, skipping the shared decode step.
		if (msgContent.getMsgType() == 11) {
			LocationAttachment locationMessage = new LocationAttachment(msgContent);
			message = locationMessage;
			locationMessage.decode(msgContent.getContent());
			return message;
		}
		// Raw messages decode their own extra bytes only when present, then return.
		if (msgContent.getMsgType() == 2) {
			RawAttachment attachment = new RawAttachment(msgContent);
			if (attachment.getExtraBytes() != null) {
				attachment.decode(attachment.getExtraBytes());
			}
			return attachment;
		}
		// E.g. type 3 missing from supportedTypes maps to -1 and becomes a placeholder instead of
		// an ImageAttachment; type 1000 keeps its value but matches no case, so it also reaches
		// default.
		int msgType = msgContent.getMsgType();
		ChatSessionManager manager = ChatSessionManager.getInstance();
		// unregistered types up to 999 go to the default branch
		switch (!manager.messageTypeConfig.supportedTypes.contains(Integer.valueOf(msgType)) && msgType <= 999
				? -1
				: msgType) {
		case 0:
			message = new TextAttachment(msgContent);
			break;
		case 1:
			message = new FallbackAttachment(msgContent);
			break;
		case 3:
			message = new ImageAttachment(msgContent);
			break;
		case 4:
			message = new VideoAttachment(msgContent);
			break;
		case 5:
			message = new VoiceAttachment(msgContent);
			break;
		case 6:
			message = new FileAttachment(msgContent);
			break;
		case 10:
			message = new DocumentAttachment(msgContent);
			break;
		case 200:
			message = new EmojiAttachment(msgContent);
			break;
		default:
			message = currentCreator.toDisplay(msgContent);
			break;
		}
		// Runs for every switch result, so it relies on toDisplay returning a non-null attachment,
		// as its @NonNull marks.
		if (message.getExtraBytes() != null) {
			message.decode(message.getExtraBytes());
		}
		return message;
	}
}
