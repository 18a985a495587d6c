package com.kwai.imsdk.internal.dataobj;

import android.content.ContentValues;
import android.database.Cursor;

import com.kwai.chat.components.db.DbEntity;
import com.kwai.imsdk.internal.data.SeqRange;

/**
 * One stored message: a row of the message table, read from a cursor or ContentValues and written
 * back with toContentValues. Column names are the field names.
 */
public class MessageDataObj implements DbEntity, MessageData {
    private long id = -1;
    private String sender;
    private long seq;
    private long clientSeq;
    private int msgType;
    private int readStatus;
    private int outboundStatus;
    private String text;
    private String unknownTip;
    private byte[] contentBytes;
    private byte[] extra;
    private int targetType;
    private String target;
    private long sentTime;
    private long createdTime;
    private int impactUnread;
    private int priority;
    private int categoryId;
    private int accountType;
    private SeqRange placeHolder;
    private long localSortSeq;
    private KwaiReminder reminder;
    private boolean receiptRequired;
    private int unreadCountFlag;

    public MessageDataObj(long id) {
        this.id = id;
    }

    public MessageDataObj(ContentValues values) {
        updateByContentValues(values);
    }

    public MessageDataObj(Cursor cursor) {
        ContentValues values = new ContentValues();
        android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
        updateByContentValues(values);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (id >= 0) cv.put("_id", id);
        cv.put("sender", sender);
        cv.put("seq", seq);
        cv.put("clientSeq", clientSeq);
        cv.put("msgType", msgType);
        cv.put("readStatus", readStatus);
        cv.put("outboundStatus", outboundStatus);
        cv.put("text", text);
        cv.put("unknownTip", unknownTip);
        cv.put("contentBytes", contentBytes);
        cv.put("extra", extra);
        cv.put("targetType", targetType);
        cv.put("target", target);
        cv.put("sentTime", sentTime);
        cv.put("createdTime", createdTime);
        cv.put("impactUnread", impactUnread);
        cv.put("priority", priority);
        cv.put("categoryId", categoryId);
        cv.put("accountType", accountType);
        cv.put("placeHolder", placeHolder == null ? null : placeHolder.toJSONObject().toString());
        cv.put("localSortSeq", localSortSeq);
        cv.put("reminder", reminder == null ? null : reminder.toJson().toString());
        cv.put("receiptRequired", receiptRequired ? 1 : 0);
        cv.put("unreadCountFlag", unreadCountFlag);
        return cv;
    }

    /** Takes the columns present in the values; absent columns keep their current value. */
    @Override
    public void updateByContentValues(ContentValues cv) {
        if (cv == null) return;
        if (cv.containsKey("_id")) id = asLong(cv, "_id");
        if (cv.containsKey("sender")) sender = cv.getAsString("sender");
        if (cv.containsKey("seq")) seq = asLong(cv, "seq");
        if (cv.containsKey("clientSeq")) clientSeq = asLong(cv, "clientSeq");
        if (cv.containsKey("msgType")) msgType = asInt(cv, "msgType");
        if (cv.containsKey("readStatus")) readStatus = asInt(cv, "readStatus");
        if (cv.containsKey("outboundStatus")) outboundStatus = asInt(cv, "outboundStatus");
        if (cv.containsKey("text")) text = cv.getAsString("text");
        if (cv.containsKey("unknownTip")) unknownTip = cv.getAsString("unknownTip");
        if (cv.containsKey("contentBytes")) contentBytes = cv.getAsByteArray("contentBytes");
        if (cv.containsKey("extra")) extra = cv.getAsByteArray("extra");
        if (cv.containsKey("targetType")) targetType = asInt(cv, "targetType");
        if (cv.containsKey("target")) target = cv.getAsString("target");
        if (cv.containsKey("sentTime")) sentTime = asLong(cv, "sentTime");
        if (cv.containsKey("createdTime")) createdTime = asLong(cv, "createdTime");
        if (cv.containsKey("impactUnread")) impactUnread = asInt(cv, "impactUnread");
        if (cv.containsKey("priority")) priority = asInt(cv, "priority");
        if (cv.containsKey("categoryId")) categoryId = asInt(cv, "categoryId");
        if (cv.containsKey("accountType")) accountType = asInt(cv, "accountType");
        if (cv.containsKey("placeHolder")) {
            String json = cv.getAsString("placeHolder");
            placeHolder = json == null ? null : new SeqRange(json);
        }
        if (cv.containsKey("localSortSeq")) localSortSeq = asLong(cv, "localSortSeq");
        if (cv.containsKey("reminder")) {
            String json = cv.getAsString("reminder");
            reminder = json == null ? null : new KwaiReminder(json);
        }
        if (cv.containsKey("receiptRequired")) receiptRequired = asInt(cv, "receiptRequired") != 0;
        if (cv.containsKey("unreadCountFlag")) unreadCountFlag = asInt(cv, "unreadCountFlag");
    }

    private static long asLong(ContentValues cv, String key) {
        Long v = cv.getAsLong(key);
        return v == null ? 0 : v;
    }

    private static int asInt(ContentValues cv, String key) {
        Integer v = cv.getAsInteger(key);
        return v == null ? 0 : v;
    }

    public long getId() {
        return id;
    }

    public long getLocalMsgId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public long getSeq() {
        return seq;
    }

    public long getClientSeq() {
        return clientSeq;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getOutboundStatus() {
        return outboundStatus;
    }

    /** The send state; 100 marks a message whose send is in progress. */
    public int getStatus() {
        return outboundStatus;
    }

    public void setSendState(int state) {
        outboundStatus = state;
    }

    public String getText() {
        return text;
    }

    public String getUnknownTip() {
        return unknownTip;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtraBytes(byte[] bytes) {
        extra = bytes;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetId() {
        return target;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setCreatedTime(long time) {
        createdTime = time;
    }

    public int getImpactUnread() {
        return impactUnread;
    }

    public int getPriority() {
        return priority;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getAccountType() {
        return accountType;
    }

    public SeqRange getPlaceHolder() {
        return placeHolder;
    }

    public long getLocalSortSeq() {
        return localSortSeq;
    }

    /** Messages sort by their sort seq. */
    public long getSortTime() {
        return localSortSeq;
    }

    public KwaiReminder getReminder() {
        return reminder;
    }

    public boolean isReceiptRequired() {
        return receiptRequired;
    }

    public int getUnreadCountFlag() {
        return unreadCountFlag;
    }
}
