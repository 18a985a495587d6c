/*
 * Ends the current process once scheduleSuicide has been called three times, by posting a delayed
 * kill task to the shared ClientInfo work thread. The call count is static and guarded by the
 * class lock, so concurrent calls each count once.
 */
package com.kwai.chat.kwailink.service;

import android.os.Message;

import com.kwai.chat.common.os.thread.HandlerTask;
import com.kwai.chat.common.os.thread.WorkThread;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;

public final class SuicideHelper {
    private static int suicideCount = 0;

    // From the third call on, the current process is killed after a 1.5 s delay
    public static synchronized void scheduleSuicide() {
        // The count never resets, so every call from the third on queues another kill task.
        suicideCount++;
        if (suicideCount >= 3) {
            KwaiLinkLogger.error("KLSuicide", "start suicide...");
            WorkThread workThread = ClientInfo.getWorkThread();
            HandlerTask task = new HandlerTask() {
                @Override // com.kwai.chat.common.os.thread.HandlerTask
                public final void execute() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
            Message message = workThread.handler.obtainMessage();
            message.what = 0;
            message.obj = task;
            // executeTime matches the 1500 ms delay given to sendMessageDelayed; the task travels
            // in message.obj with what set to 0.
            task.executeTime = System.currentTimeMillis() + 1500L;
            workThread.handler.sendMessageDelayed(message, 1500L);
        }
    }
}
