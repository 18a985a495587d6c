/*
 * Resends an existing message when subscribed. It reports a null message as an error, refreshes
 * the message in the manager's cache, then either sends it directly or uploads its file first.
 */
package com.kwai.imsdk.internal;

import com.kwai.imsdk.msg.BaseMsg;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ResendMsgOnSubscribe implements ObservableOnSubscribe<Integer> {

    final KwaiChatManager manager;
    final BaseMsg msg;

    public ResendMsgOnSubscribe(KwaiChatManager manager, BaseMsg msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public final void subscribe(final ObservableEmitter<Integer> emitter) {
        // A null message fails the stream with code -109 before any cache or send work.
        if (this.msg == null) {
            emitter.onError(new KwaiChatManager.SendMsgThrowable
                    (-109, "msg is null"));
            return;
        }

        // The cache is refreshed before the send or upload path runs, so the cached message is
        // current when sending starts.
        this.manager.messageCache.refreshMessage(this.msg, true);

        if (msg instanceof UploadableMsg) {
            UploadableMsg localFileMsg = (UploadableMsg) msg;
            // 已上传的文件直接发送
            if (localFileMsg.getUri().startsWith("ks://")) {
                KwaiChatManager.insertAndSend(this.manager, this.msg, emitter);
                return;
            }
            // Any other URI points to a local file, so it is inserted and uploaded before it can
            // be sent.
            KwaiChatManager.insertAndUpload(this.manager, localFileMsg, emitter);
            return;
        }

        if (msg instanceof BaseMsg) {
            KwaiChatManager.insertAndSend(this.manager, this.msg, emitter);
        }

    }
}
