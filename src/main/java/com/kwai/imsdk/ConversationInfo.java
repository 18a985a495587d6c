/*
 * Mutable model of one conversation as held in the local store: identity (target, type, category),
 * unread count, update time, last message content, draft, reminders and mute state. Rows are
 * merged in through applyContentValues, which only touches keys present in the ContentValues.
 * computeHash derives an importance value from unread count, draft and reminders, and toMessage
 * turns the stored last content into a message through a per-instance converter.
 */
package com.kwai.imsdk;

import android.content.ContentValues;
import android.support.annotation.RestrictTo;

import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.imsdk.internal.MessageConverter;
import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj.MsgContent;
import com.kwai.imsdk.internal.db.RemindDaoImpl;
import com.kwai.imsdk.internal.util.HashUtils;
import com.kwai.imsdk.msg.BaseMsg;

import java.util.List;

public class ConversationInfo implements ConversationIdentity {

    /**
     * Boxed, so it stays null until set by the full constructor or setConversationId.
     */
    private Long conversationId;

    private String target;

    private int targetType;

    private int unreadCount;

    private long updatedTime;

    private int priority;

    private MsgContent lastContent;

    private int accountType;

    private String draft;

    private long targetReadSeqId;

    /**
     * Returned through the ConversationIdentity interface together with target and targetType.
     */
    private int categoryId;

    /**
     * 操作类别
     */
    private int jumpCategoryId;

    public int getJumpCategoryId() {
        return jumpCategoryId;
    }

    public void setJumpCategoryId(int jumpCategoryId) {
        this.jumpCategoryId = jumpCategoryId;
    }

    /**
     * at消息列表
     */
    private List<KwaiRemindBody> reminders;

    /**
     * 1 means muted; see setMuteEnabled and computeHash.
     */
    private int mute;

    private int importance;

    /**
     * Kept separate from priority and importance; only the accessors here touch it.
     */
    private int order;

    private boolean visible = true;

    private final Object lock = new Object();

    /**
     * Each instance gets its own DefaultMessageConverter, used only by toMessage.
     */
    private MessageConverter messageConverter = new com.kwai.imsdk.internal.DefaultMessageConverter();

    public ConversationInfo() {
    }

    /**
     * Aggregate conversations use type 6, which KwaiIMConstants.isValidTargetType does not accept.
     */
    public boolean isAggregate(){
        return this.getTargetType() == KwaiIMConstants.TargetType.AGGREGATE;
    }

    /**
     * Takes the type first, unlike the three-argument constructor, which takes the target first.
     */
    public ConversationInfo(int targetType, String target) {
        this.target = target;
        this.targetType = targetType;
    }

    /**
     * Does not set order or visibility, so visible keeps its default true and order stays 0.
     */
    public ConversationInfo(Long conversationId, String target, int targetType,
                            int unreadCount, long updatedTime, int priority,
                            int categoryId, MsgContent lastContent, int accountType,
                            int jumpCategoryId, String draft,
                            long targetReadSeqId, List<KwaiRemindBody> reminders,
                            int importance, int mute) {
        this.conversationId = conversationId;
        this.target = target;
        this.targetType = targetType;
        this.unreadCount = unreadCount;
        this.updatedTime = updatedTime;
        this.priority = priority;
        this.categoryId = categoryId;
        this.lastContent = lastContent;
        this.accountType = accountType;
        this.jumpCategoryId = jumpCategoryId;
        this.draft = draft;
        this.targetReadSeqId = targetReadSeqId;
        this.reminders = reminders;
        this.importance = importance;
        this.mute = mute;
    }

    /**
     * Sets only identity fields; the rest keep Java defaults, with lastContent and reminders null.
     */
    public ConversationInfo(String target, int targetType, int categoryId) {
        this.target = target;
        this.targetType = targetType;
        this.categoryId = categoryId;
    }


    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(@KwaiIMConstants.TargetType int targetType) {
        this.targetType = targetType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public MsgContent getLastContent() {
        return lastContent;
    }

    public void setLastContent(MsgContent lastContent) {
        this.lastContent = lastContent;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * 获取草稿箱
     */
    public String getDraft() {
        return draft;
    }

    /**
     * 设置草稿箱
     */
    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getTargetReadSeqId() {
        return targetReadSeqId;
    }

    public void setTargetReadSeqId(long targetReadSeqId) {
        this.targetReadSeqId = targetReadSeqId;
    }

    public List<KwaiRemindBody> getReminders() {
        return reminders;
    }

    public void setReminders(List<KwaiRemindBody> reminders) {
        this.reminders = reminders;
    }

    public int getMute() {
        return mute;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setMuteEnabled(boolean isMuteEnabled) {
        // Stores 1 for muted and 0 otherwise, the encoding that computeHash tests with 1 != mute.
        this.mute = isMuteEnabled ? 1 : 0;
    }

    /**
     * A null ContentValues is ignored. Numeric keys that are present must hold non-null values,
     * since they are unboxed into primitive fields.
     */
    public void applyContentValues(ContentValues cv) {
        if (cv != null) {
            if (cv.containsKey("targetType")) {
                targetType = cv.getAsInteger("targetType");
            }
            if (cv.containsKey("target")) {
                target = StringUtils.getStringNotNull(cv.getAsString("target"));
            }
            if (cv.containsKey("unreadCount")) {
                unreadCount = cv.getAsInteger("unreadCount");
            }
            if (cv.containsKey("updatedTime")) {
                updatedTime = cv.getAsLong("updatedTime");
            }
            if (cv.containsKey("priority")) {
                priority = cv.getAsInteger("priority");
            }
            if (cv.containsKey("categoryId")) {
                categoryId = cv.getAsInteger("categoryId");
            }
            if (cv.containsKey("lastContent")) {
                String tmpString = cv.getAsString("lastContent");
                // An empty stored string clears the last content instead of building an empty one.
                if (StringUtils.isEmpty(tmpString)) {
                    lastContent = null;
                } else {
                    // Relies on target and targetType having been applied earlier in this same
                    // call, so the content is tagged with the row's new identity rather than the
                    // old one.
                    lastContent = new MsgContent(tmpString, targetType, target);
                }
            }
            if (cv.containsKey("accountType")) {
                accountType = cv.getAsInteger("accountType");
            }
            if (cv.containsKey("jumpCategoryId")) {
                jumpCategoryId = cv.getAsInteger("jumpCategoryId");
            }
            if (cv.containsKey("draft")) {
                draft = cv.getAsString("draft");
            }
            if (cv.containsKey("targetReadSeqId")) {
                targetReadSeqId = cv.getAsLong("targetReadSeqId");
            }
            if (cv.containsKey("reminder")) {
                // The reminder column is a serialized string that RemindDaoImpl parses back into
                // the list.
                RemindDaoImpl remindDaoImp = new RemindDaoImpl();
                String textContent = cv.getAsString("reminder");
                List<KwaiRemindBody> remindList = remindDaoImp.parse(textContent);
                setReminders(remindList);
            }
            if (cv.containsKey("mute")) {
                setMute(cv.getAsInteger("mute"));
            }

            if (cv.containsKey("importance")) {
                setImportance(cv.getAsInteger("importance"));
            }
        }
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Passes the last content to the converter even when it is null, as it is after an empty
     * lastContent column.
     */
    public BaseMsg toMessage() {
        return messageConverter.convert(getLastContent());
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    /**
     * Folds unread count, draft and reminders through HashUtils starting from 0; any mute value
     * other than 1, including 0, is hashed. The result overwrites importance, replacing whatever
     * setImportance or applyContentValues stored.
     */
    public int computeHash() {
        int hashCode = 0;
        // muted conversations keep importance 0
        if (1 != mute) {
            hashCode = HashUtils.hashInt(unreadCount, hashCode);
            hashCode = HashUtils.hashString(draft, hashCode);
            hashCode = HashUtils.hashList(reminders, hashCode);
        }
        importance = hashCode;
        return hashCode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Alias of setUpdatedTime; both write the field that getSortSeq returns.
     */
    public void setUpdateTime(long updatedTime) {
        setUpdatedTime(updatedTime);
    }

    /** Conversations are listed by their update time. */
    public long getSortSeq() {
        return updatedTime;
    }

    /**
     * A later computeHash call replaces this value.
     */
    public void setImportance(int importance) {
        this.importance = importance;
    }
}
