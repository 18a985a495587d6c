package com.kwai.imsdk.internal.event;

import android.util.Pair;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** EventBus event: stored messages were inserted (1), updated (2) or deleted (3). */
public class KwaiMessageDatabaseChangedEvent {
    public final int action;
    public List<MessageDataObj> messages;
    /** The conversations touched, as (targetType, target). */
    public Set<Pair<Integer, String>> removedKeys;
    /** New unread messages per conversation. */
    public Map<Pair<Integer, String>, Integer> keyCountMap;

    public KwaiMessageDatabaseChangedEvent(int action) {
        this.action = action;
    }
}
