/*
 * Subscription body that starts sending one attachment, with every outcome reported through the
 * emitter. A null attachment fails with code -109 and the text "msg is null". An uploadable
 * attachment goes through the check, insert and upload path, and any other attachment is inserted
 * and sent directly.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.attachment.BaseAttachment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class KwaiChatManager$1 implements ObservableOnSubscribe<Integer> {
    final BaseAttachment message;
    final KwaiChatManager manager;

    public KwaiChatManager$1(KwaiChatManager kwaiChatManager, BaseAttachment msg) {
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
            KwaiChatManager.checkInsertAndUploadMessage(this.manager, (UploadableMsg) message, e);
        } else {
            KwaiChatManager.insertAndSendMessage(this.manager, this.message, e);
        }
    }
}
