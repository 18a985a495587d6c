// Stand-in for the IM SDK's session snapshot (com.kwai.imsdk.internal.data.SessionSnapshot): the state of
// one conversation as a session-list sync reported it.
package com.kwai.imsdk.internal.data;

import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.List;

public final class SessionSnapshot {
    public int unreadCount;
    public long lastUpdateTime;
    public boolean mute;
    public int priority;
    public int accountType;
    public boolean markUnread;
    public byte[] extra;
    public List<KwaiRemindBody> reminders;
    public BaseMsg latestMessage;

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setMarkUnread(boolean markUnread) {
        this.markUnread = markUnread;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setReminders(List<KwaiRemindBody> reminders) {
        this.reminders = reminders;
    }

    public void setLatestMessage(BaseMsg latestMessage) {
        this.latestMessage = latestMessage;
    }
}
