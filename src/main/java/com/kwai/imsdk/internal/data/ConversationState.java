/*
 * Mutable state of one conversation, keyed by type and target. The last seq, unread and mention
 * counts, timestamp and last message are public fields. The mute flag, mention type and reminder
 * list sit behind final accessors that subclasses cannot override.
 */
package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.util.List;

public final class ConversationState {

    public int type;
    public String target;

    public long lastSeq;
    public int unreadCount;
    public int mentionCount;
    public long timestamp;
    public MessageDataObj lastMessage;

    protected boolean muted;
    protected int mentionType;
    protected List<KwaiRemindBody> reminds;

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final int getMentionType() {
        return mentionType;
    }

    public final void setMentionType(int mentionType) {
        this.mentionType = mentionType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here; it is null until
     * setReminds is called.
     */
    public final List<KwaiRemindBody> getReminds() {
        return reminds;
    }

    public final void setReminds(List<KwaiRemindBody> reminds) {
        this.reminds = reminds;
    }

}
