/*
 * Holds the fields every chat message shares and the logic common to all attachment types. The
 * first constructor copies a MsgContentInfo into these fields through loadFrom. The second
 * constructor sets only category and key, for a message built on this device. Subclasses implement
 * decode to parse their own payload, and several of them store their re-serialized payload through
 * setExtraBytes. getSendState combines the stored state with the session user and three
 * process-wide trackers, and equals and hashCode use the same thirteen fields.
 */
package com.kwai.imsdk.attachment;

import android.text.TextUtils;

import com.kwai.imsdk.internal.ChatSessionManager;
import com.kwai.imsdk.internal.UploadManager;
import com.kwai.imsdk.internal.cache.PendingIdTracker;
import com.kwai.imsdk.internal.client.SentMessageCache;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;
import com.kwai.imsdk.internal.util.MessageUtils;

import java.util.Arrays;

/**
 * 消息基类
 */
public abstract class BaseAttachment {

    // -2147389650 marks a value that has not been set
    protected String conversationId;
    protected long localSeq = -2147389650L;
    protected long messageId = -2147389650L;
    protected long sequenceId = -2147389650L;
    protected long sortTime = -2147389650L;

    protected int type = -2147389650;
    protected long createdTime = -2147389650L;
    protected int subType = -2147389650;
    protected int state = -2147389650;
    protected String summary;
    protected String displayName;
    /**
     * loadFrom fills this from the content bytes, and subclasses overwrite it with their
     * serialized payload. equals and hashCode compare it by contents.
     */
    protected byte[] extraBytes;
    /**
     * Receives the extra bytes of the content info and is not used by equals or hashCode.
     */
    protected byte[] rawBytes;
    protected String key;
    protected int category = -2147389650;
    /**
     * width, height, duration and quality are loaded, in that order, from the four reserved int
     * slots of the content info.
     */
    protected int width;
    protected int height;
    protected int duration;
    protected int quality;
    protected KwaiReminder reminder;
    protected boolean encrypted;
    /**
     * hidden, read and selected are local flags that equals and hashCode ignore.
     */
    protected boolean hidden = false;
    protected boolean read = false;
    protected boolean selected = false;
    protected MessageReceipt receipt;
    /**
     * Loaded from the content info's extra data, which is a SeqRange.
     */
    protected com.kwai.imsdk.internal.data.SeqRange uploadState;

    /**
     * Subclass field initializers run only after this constructor returns, so any values they set
     * are not yet in place while loadFrom runs.
     */
    public BaseAttachment(MsgContentInfo contentInfo) {
        loadFrom(contentInfo);
    }

    /**
     * Being public and final, this can also reload an existing instance. On null it sets only
     * sequenceId to -1 and leaves every other field as it was, which for a new instance is the
     * unset marker.
     */
    public final void loadFrom(MsgContentInfo contentInfo) {
        if (contentInfo == null) {
            sequenceId = -1L;
            return;
        }

        sequenceId = contentInfo.getMsgId();
        // conversationId takes the sender value, and getSendState compares it with the session
        // user id.
        conversationId = contentInfo.getSender();
        localSeq = contentInfo.getSeq();
        // messageId takes the client sequence, and getSendState looks this id up in the sent and
        // pending trackers.
        messageId = contentInfo.getClientSeq();

        type = contentInfo.getMsgType();
        subType = contentInfo.getReadStatus();
        state = contentInfo.getOutboundStatus();
        summary = contentInfo.getText();
        displayName = contentInfo.getUnknownTip();
        extraBytes = contentInfo.getContent();
        rawBytes = contentInfo.getExtra();
        category = contentInfo.getTargetType();
        key = contentInfo.getTarget();
        createdTime = contentInfo.getSendTime();

        width = contentInfo.getReservedInt1();
        height = contentInfo.getReservedInt2();
        duration = contentInfo.getReservedInt3();
        quality = contentInfo.getReservedInt4();
        uploadState = contentInfo.getExtraData();
        sortTime = contentInfo.getReservedLong();
        reminder = contentInfo.getReminder();
        rawBytes = contentInfo.getExtra();
        encrypted = contentInfo.isReceiptRequired();
    }

    /**
     * All other fields keep their defaults, so sequenceId stays at the unset marker here rather
     * than -1.
     */
    public BaseAttachment(int cat, String k) {
        this.category = cat;
        this.key = k;
    }

    public final long getSortTime() {
        return sortTime;
    }

    public final void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public abstract void decode(byte[] data);

    public final int getType() {
        return type;
    }

    public final String getConversationId() {
        return conversationId;
    }

    public final long getLocalSeq() {
        return localSeq;
    }

    public final long getSeq() {
        return sequenceId;
    }

    public final long getMessageId() {
        return messageId;
    }

    public final String getKey() {
        return key;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns 3 when the sender is not the session user. For the user's own message it returns 1
     * when state is 0 or 1 or the id is in the sent cache, 0 when the id is pending or an upload
     * for this message is in progress, and 2 otherwise. Example: an own message with state 2 whose
     * id is still pending returns 0.
     */
    public final int getSendState() {
        ChatSessionManager sessionManager = ChatSessionManager.getInstance();
        // A null or empty session user id becomes an empty string, so the comparison below never
        // calls a method on null.
        String userId = TextUtils.isEmpty(sessionManager.userId) ? "" : sessionManager.userId;
        if (!userId.equals(conversationId)) {
            return 3;
        }
        if (state == 1 || state == 0) {
            return 1;
        }

        if (SentMessageCache.contains(messageId)) {
            return 1;
        }
        // The upload check uses the key MessageUtils builds from this message, so it matches only
        // an upload registered under that same key.
        if (PendingIdTracker.getInstance().isPending(messageId) ||
                UploadManager.getInstance().pendingProgress.containsKey(MessageUtils.getMessageKey(this))) {
            return 0;
        }
        return 2;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final int getCategory() {
        return category;
    }

    public final long getSequenceId() {
        return sequenceId;
    }

    /**
     * State 2 does not return early in getSendState, which then falls through to the trackers.
     */
    public final void markFailed() {
        state = 2;
    }

    public final int getState() {
        return state;
    }

    public final SeqRange getUploadState() {
        return uploadState;
    }

    public final void setLocalSeq(long localSeq) {
        this.localSeq = localSeq;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final KwaiReminder getReminder() {
        return reminder;
    }

    public final void setReminder(KwaiReminder reminder) {
        this.reminder = reminder;
    }

    public final void setExtraBytes(byte[] extra) {
        this.extraBytes = extra;
    }

    public final byte[] getExtraBytes() {
        return extraBytes;
    }

    public final byte[] getRawBytes() {
        return rawBytes;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final void setReceipt(MessageReceipt receipt) {
        this.receipt = receipt;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Only objects of exactly the same class can be equal. summary is compared as the stored
     * field, not through the overridable getSummary. Flags, media sizes, reminder, receipt,
     * displayName and rawBytes are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseAttachment that = (BaseAttachment) o;
        return category == that.category &&
                TextUtils.equals(key, that.key) &&
                TextUtils.equals(conversationId, that.conversationId) &&
                localSeq == that.localSeq &&
                messageId == that.messageId &&
                sequenceId == that.sequenceId &&
                sortTime == that.sortTime &&
                type == that.type &&
                createdTime == that.createdTime &&
                subType == that.subType &&
                state == that.state &&
                TextUtils.equals(summary, that.summary) &&
                Arrays.equals(extraBytes, that.extraBytes);
    }

    @Override
    public int hashCode() {
        // Mixes the same thirteen fields as equals, so equal objects get equal hashes. Primitives
        // are hashed through their decimal string: category 4 contributes "4".hashCode(), which is
        // 52.
        int result = String.valueOf(category).hashCode();
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
        result = 31 * result + String.valueOf(localSeq).hashCode();
        result = 31 * result + String.valueOf(messageId).hashCode();
        result = 31 * result + String.valueOf(sequenceId).hashCode();
        result = 31 * result + String.valueOf(sortTime).hashCode();
        result = 31 * result + String.valueOf(type).hashCode();
        result = 31 * result + String.valueOf(createdTime).hashCode();
        result = 31 * result + String.valueOf(subType).hashCode();
        result = 31 * result + String.valueOf(state).hashCode();
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        // Hashes the array's contents, matching the Arrays.equals comparison in equals.
        result = 31 * result + Arrays.hashCode(extraBytes);
        return result;
    }
}
