package com.kwai.imsdk.internal.event;

/** EventBus event: Session states of conversations were synced. */
public class SetConversationSessionDataEvent {
    public final java.util.Map stateMap;
    public final int sessionType;

    public SetConversationSessionDataEvent(java.util.Map stateMap, int sessionType) {
        this.stateMap = stateMap;
        this.sessionType = sessionType;
    }
}
