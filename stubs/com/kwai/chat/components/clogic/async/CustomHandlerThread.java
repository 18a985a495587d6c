// Stand-in for the IM components' handler thread (com.kwai.chat.components.clogic.async.CustomHandlerThread):
// a named background thread whose queued messages a subclass handles one at a time.
package com.kwai.chat.components.clogic.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class CustomHandlerThread {
    private final Handler handler;

    protected CustomHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    protected abstract void processMessage(Message message);

    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    public void sendMessageAtFrontOfQueue(Message message) {
        handler.sendMessageAtFrontOfQueue(message);
    }
}
