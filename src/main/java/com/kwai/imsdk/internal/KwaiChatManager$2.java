/*
 * Subscription body that resends an attachment. It deletes the stored message by key, category and
 * message id, and then inserts the message again. An uploadable message is either sent as it is or
 * uploaded first, depending on its path. A null attachment fails with -109.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.client.MessageSDKClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class KwaiChatManager$2 implements ObservableOnSubscribe<Integer> {
    final BaseAttachment message;
    final KwaiChatManager manager;

    public KwaiChatManager$2(KwaiChatManager kwaiChatManager, BaseAttachment msg) {
        this.manager = kwaiChatManager;
        this.message = msg;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) {
        if (message == null) {
            e.onError(new KwaiChatManager.SendMsgThrowable(-109, "msg is null"));
            return;
        }
        if (message instanceof UploadableMsg) {
            MessageSDKClient.deleteMessage(message.getKey(), message.getCategory(), message.getMessageId());
            // a ks:// path is sent again without a new upload
            if (((UploadableMsg) message).getFilePath().startsWith("ks://")) {
                KwaiChatManager.insertAndSendMessage(this.manager, this.message, e);
            } else {
                KwaiChatManager.insertAndUploadMessage(this.manager, (UploadableMsg) this.message, e);
            }
        } else if (message instanceof BaseAttachment) {
            MessageSDKClient.deleteMessage(message.getKey(), message.getCategory(), message.getMessageId());
            KwaiChatManager.insertAndSendMessage(this.manager, this.message, e);
        }
    }
}
