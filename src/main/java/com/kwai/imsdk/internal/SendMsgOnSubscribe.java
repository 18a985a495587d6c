/*
 * Sends a new message when subscribed, reporting progress or failure through the emitter.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.msg.BaseMsg;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class SendMsgOnSubscribe implements ObservableOnSubscribe<Integer> {
    final KwaiChatManager manager;
    final BaseMsg msg;

    public SendMsgOnSubscribe(KwaiChatManager manager, BaseMsg msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public final void subscribe(final ObservableEmitter<Integer> emitter) {
        if (this.msg == null) {
            emitter.onError(new KwaiChatManager.SendMsgThrowable
                    (-109, "msg is null"));
            return;
        }

        // Messages with a file go through the local-file path; all other non-null messages are
        // inserted and sent directly, with no cache refresh as in resend.
        if (this.msg instanceof UploadableMsg) {
            KwaiChatManager.sendLocalFileMsg(this.manager, (UploadableMsg) this.msg, emitter);
            return;
        }
        KwaiChatManager.insertAndSend(this.manager, this.msg, emitter);
    }
}
