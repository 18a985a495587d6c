/*
 * Callback stored on ChatSessionManager at login, receiving state changes and SDK events.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;

public interface SessionListener {

    void onStateChanged(int state);

    /**
     * 处理SDK底层发生的事件
     * @param event 事件
     */
    void onEvent(@NonNull SdkEvent event);
}
