package com.kwai.imsdk.internal.event;

/** EventBus event: the session list of a sub-business was synced. */
public class SessionChangeEvent {
    public final Object sessions;
    public final boolean manualSync;
    public final int categoryId;
    public String subBiz;

    public SessionChangeEvent(Object sessions, boolean manualSync, int categoryId) {
        this.sessions = sessions;
        this.manualSync = manualSync;
        this.categoryId = categoryId;
    }

    public SessionChangeEvent setSubBiz(String subBiz) {
        this.subBiz = subBiz;
        return this;
    }
}
