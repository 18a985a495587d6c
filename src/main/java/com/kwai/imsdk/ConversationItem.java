/*
 * Wraps a conversation data object and exposes its target, type, priority, unread count and update
 * time, with fallbacks when the object is null. Building from a data object also creates the
 * display attachment from its last content. Equality and hashing use only the target id and type.
 */
package com.kwai.imsdk;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.ConversationMessageConverter;
import com.kwai.imsdk.internal.MessageConverter;
import com.kwai.imsdk.internal.MessageFactory;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj;

public final class ConversationItem implements ConversationTarget {

    private MessageConverter dataHolder = new ConversationMessageConverter();
    private BaseAttachment info;

    public KwaiConversationDataObj dataObj;

    /**
     * This constructor leaves the attachment null, so getInfo returns null for items built this
     * way.
     */
    public ConversationItem(int type, String target) {
        dataObj = new KwaiConversationDataObj();
        dataObj.setTarget(target);
        dataObj.setTargetType(type);
    }

    public ConversationItem(KwaiConversationDataObj dataObj) {
        this.dataObj = dataObj;
        if (dataObj != null) {
            info = MessageFactory.createMessage(dataObj.getLastContent());
        }
    }

    /**
     * @return 获得消息内容
     */
    public BaseAttachment getInfo() {
        return info;
    }

    public int getPriority() {
        return (null != dataObj) ? dataObj.getPriority() : 0;
    }

    /**
     * @return 获得最新消息seq
     */
    public long getLatestSeq() {
        // Returns the data object's updated time, or -1 when there is no data object.
        return null != dataObj ? dataObj.getUpdatedTime() : -1;
    }

    /**
     * @return 目标id
     */
    @Override
    public String getTargetId() {
        return null != dataObj ? dataObj.getTarget() : "";
    }

    public int getUnreadCount() {
        return null != dataObj ? dataObj.getUnreadCount() : 0;
    }

    public void clearUnread() {
        if (null != dataObj) {
            dataObj.setUnreadCount(0);
        }
    }

    @Override
    public int getType() {
        return null != dataObj ? dataObj.getTargetType() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ConversationItem) {
            ConversationItem item = (ConversationItem) o;
            return item.getTargetId().equals(getTargetId()) && item.getType() == getType();
        }
        // Any other kind of object falls back to identity equality.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Concatenates id and type into a string, so id "abc" with type 1 hashes "abc1", which
        // stays consistent with equals.
        return (getTargetId() + getType()).hashCode();
    }

}
