/*
 * Upload callback for one file of a message. It turns the file's progress into the message's
 * overall progress and records each result in the cached task and the stored message. It passes
 * progress and errors on to the emitter. The progressRatio field scales this file's share, and the
 * upload part is capped at 95 of 100.
 */
package com.kwai.imsdk.internal;

import com.kwai.chat.log.Logger;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.util.UploadUtils;

import io.reactivex.ObservableEmitter;

import java.io.File;

final class KwaiChatManager$4 implements UploadUtils.UploadCallback {
    final float progressRatio;
    final MessageDataObj dataObj;
    final ObservableEmitter emitter;
    final CachedFileTask cachedTask;
    final String key;
    final File file;
    final KwaiChatManager chatManager;

    KwaiChatManager$4(KwaiChatManager chatManager, float ratio, MessageDataObj msg, ObservableEmitter e, CachedFileTask cachedFileTask, String key, File file) {
        this.chatManager = chatManager;

        this.progressRatio = ratio;
        this.dataObj = msg;
        this.emitter = e;
        this.cachedTask = cachedFileTask;
        this.key = key;
        this.file = file;
    }

    @Override
    public void onProgress(long total, long progress) {
        // 这里使用的是绝对进度，而不是progress原本的相对进度
        final float globalProg = (float) progress * 100f / (float) total * progressRatio * 0.95f;
        UploadManager.getInstance().setProgress(dataObj, globalProg);
        emitter.onNext((int)globalProg);
        Logger.infoTagged("KWaiChatManager", String.format("uploadMultiFileAndSend onProgress:%d/%d global: %s", progress, total, globalProg));
    }

    @Override
    public void onError(int error) {
        // 上传失败，这里拿到的一定是错误码的 int 值，
        UploadManager.getInstance().removeProgress(dataObj);
        // Failure marks the cached task failed and stores send state 2 before the error reaches
        // the subscriber.
        cachedTask.markFailed();
        dataObj.setSendState(2);
        MessageSDKClient.updateMessage(dataObj);
        emitter.onError(new KwaiChatManager.SendMsgThrowable(error,""));
        Logger.errorTagged("KWaiChatManager", "uploadMultiFileAndSend fail:" + error);
    }

    @Override
    public void onSuccess(String token) {
        UploadManager.getInstance().removeProgress(dataObj);
        cachedTask.onFileReady(key, token);
        dataObj.setExtraBytes(cachedTask.getExtraBytes());
        MessageSDKClient.updateMessage(dataObj);
        // 这里通知(某个)文件上传完成
        emitter.onNext((int)(100f * progressRatio * 0.95f));
        Logger.infoTagged("KWaiChatManager", "uploadMultiFileAndSend one done:" + file.toString());
        // The tolerance is there because the ratio is a float. Only a callback with a ratio of
        // about 1 triggers the send of the stored message.
        if (Math.abs(1.f - progressRatio) < 0.001f) {
            KwaiChatManager.sendInsertedMessage(chatManager, cachedTask, dataObj, emitter);
        }
    }

    @Override
    public void onUnauthorized() {
        UploadManager.getInstance().removeProgress(dataObj);
        // Unlike onError, this leaves the task and the stored send state unchanged, and it emits
        // -112 only while the subscriber is still attached.
        if (!emitter.isDisposed()) {
            emitter.onError(new KwaiChatManager.SendMsgThrowable(-112, ""));
        }
    }
}
