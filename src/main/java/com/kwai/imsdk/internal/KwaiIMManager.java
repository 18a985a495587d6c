package com.kwai.imsdk.internal;

import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.data.ChatTarget;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.Collections;
import java.util.List;

/**
 * Per-process IM state the message classes read: the logged-in user and the summary shown for
 * messages without text.
 */
public final class KwaiIMManager {
    private static final KwaiIMManager INSTANCE = new KwaiIMManager();

    /** Where prepared message files go (set by com.kwai.imsdk.KwaiIMManager.init); null before init. */
    public Config config;

    public static final class Config {
        public String cacheDir;
    }

    public static KwaiIMManager getInstance() {
        return INSTANCE;
    }

    /** One state serves every IM instance id in this process. */
    public static KwaiIMManager getInstanceById(String instanceId) {
        return INSTANCE;
    }

    /** Messages of the chat held in memory: this process holds none, so the list is empty. */
    public List<BaseMsg> getMessagesOrEmpty(ChatTarget chatTarget) {
        return Collections.emptyList();
    }

    public String getUid() {
        String uid = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
        return uid == null ? "" : uid;
    }

    /** The summary of a non-text message: its kind in brackets, e.g. "[Image]" for an ImageMsg. */
    public String getLocalizedName(BaseMsg msg) {
        String name = msg.getClass().getSimpleName();
        if (name.endsWith("Msg")) name = name.substring(0, name.length() - 3);
        return "[" + name + "]";
    }
}
