/*
 * Holds one conversation's state and converts it between in-memory fields, database rows (read
 * from a Cursor or ContentValues, written as ContentValues) and an Android Parcel. Each field
 * except aggregateSession starts at an unset marker: -2147389650, UNSET_STRING or null.
 * toContentValues writes only the fields that moved off that marker, plus aggregateSession and
 * reminder, which it always writes. So an object built from partial ContentValues yields partial
 * ContentValues again. The last message is a nested MsgContent, stored as JSON text in the
 * lastContent column and as a nested Parcelable in the parcel. Reminders are stored as a JSON
 * array string and parsed into a KwaiRemindBody list sorted by reminderComparator.
 */
package com.kwai.imsdk.internal.dataobj;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.log.Logger;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.imsdk.internal.dao.ConversationDao;
import com.kwai.imsdk.internal.data.SeqRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwaiConversationDataObj implements Parcelable, DbEntity {
    /**
     * Sorts reminder bodies by type precedence first, then by msgId from largest to smallest.
     * parseReminders applies it on every load, so reminders read from a row, ContentValues or a
     * parcel come out in this order.
     */
    public static final Comparator reminderComparator;
    public static final Parcelable.Creator<KwaiConversationDataObj> CREATOR;

    static {
        reminderComparator = new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                KwaiRemindBody firstBody = (KwaiRemindBody) first;
                KwaiRemindBody secondBody = (KwaiRemindBody) second;
                int firstType = firstBody.type;
                int secondType = secondBody.type;
                int result;
                if (firstType != secondType) {
                    // reminder types in order of precedence: 2, 1, 5, 4, 3
                    if (firstType == 2 || secondType == 2) {
                        // Each branch tests the highest remaining type first. Comparing type 1
                        // with type 5 fails the type-2 test, then hits the type-1 test with
                        // secondType 5 and returns -1, so the type-1 body sorts first.
                        result = secondType == 2 ? 1 : -1;
                    } else if (firstType == 1 || secondType == 1) {
                        result = secondType == 1 ? 1 : -1;
                    } else if (firstType == 5 || secondType == 5) {
                        result = secondType == 5 ? 1 : -1;
                    } else if (firstType == 4 || secondType == 4) {
                        result = secondType == 4 ? 1 : -1;
                    } else if (firstType == 3 || secondType == 3) {
                        result = secondType == 3 ? 1 : -1;
                    } else {
                        // Reached only when both differing types lie outside 2, 1, 5, 4, 3; such
                        // pairs tie on type and fall through to the msgId step. An unlisted type
                        // paired with a listed one always loses: 7 against 3 reaches the type-3
                        // branch and returns 1, so unlisted types sort after type 3.
                        result = 0;
                    }
                } else {
                    result = 0;
                }

                // same precedence: larger msgId first
                if (result == 0) {
                    if (firstBody.msgId != secondBody.msgId) {
                        // Example: msgIds 5 and 9 give 1 here, placing the body with msgId 9
                        // ahead. Equal type and msgId return 0, and since Collections.sort is
                        // stable those bodies keep their input order.
                        result = firstBody.msgId < secondBody.msgId ? 1 : -1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        };
        // Hands parcels to the Parcel constructor, which depends on writeToParcel's field order.
        CREATOR = new Parcelable.Creator<KwaiConversationDataObj>() {
            @Override
            public final KwaiConversationDataObj createFromParcel(Parcel parcel) {
                return new KwaiConversationDataObj(parcel);
            }

            @Override
            public final KwaiConversationDataObj[] newArray(int size) {
                return new KwaiConversationDataObj[size];
            }
        };
    }

    /**
     * Normalized by setTarget and by the Cursor and ContentValues paths; the Parcel constructor
     * stores it as read, and getTarget normalizes again on the way out.
     */
    protected String target;
    protected int targetType;
    protected int unreadCount;
    protected long updatedTime;
    protected int priority;
    protected int categoryId;
    protected String pageCursor;
    protected MsgContent lastContent;
    protected int accountType;
    protected boolean aggregateSession;
    protected int jumpCategoryId;
    protected String draft;
    protected long targetReadSeqId;
    /**
     * Filled and sorted by parseReminders; setReminders stores the caller's list reference
     * unsorted. May be null when the reminder JSON was empty, or an empty list when it was "[]".
     */
    protected List<KwaiRemindBody> reminders;

    /**
     * Each field except aggregateSession starts at its unset marker, which toContentValues checks
     * to leave that column out; aggregateSession has no marker and starts false.
     */
    public KwaiConversationDataObj() {
        this.target = UNSET_STRING;
        this.targetType = -2147389650;
        this.unreadCount = -2147389650;
        this.updatedTime = -2147389650;
        this.priority = -2147389650;
        this.categoryId = -2147389650;
        this.pageCursor = UNSET_STRING;
        this.lastContent = null;
        this.accountType = -2147389650;
        this.aggregateSession = false;
        this.jumpCategoryId = -2147389650;
        this.draft = UNSET_STRING;
        this.targetReadSeqId = -2147389650L;
        this.reminders = null;
    }

    /**
     * Starts every field at its marker so only keys present in the ContentValues are filled in; a
     * missing key keeps its marker and is skipped again by toContentValues.
     */
    public KwaiConversationDataObj(ContentValues contentValues) {
        this.target = UNSET_STRING;
        this.targetType = -2147389650;
        this.unreadCount = -2147389650;
        this.updatedTime = -2147389650L;
        this.priority = -2147389650;
        this.categoryId = -2147389650;
        this.pageCursor = UNSET_STRING;
        this.lastContent = null;
        this.accountType = -2147389650;
        this.aggregateSession = false;
        this.jumpCategoryId = -2147389650;
        this.draft = UNSET_STRING;
        this.targetReadSeqId = -2147389650L;
        this.reminders = null;
        this.fromContentValues(contentValues);
    }

    /**
     * Reads each column at the position getColumnIndex returns from the conversation DAO, not from
     * the cursor's own column lookup, so the cursor must hold the table's columns at those
     * positions.
     */
    public KwaiConversationDataObj(Cursor cursor) {
        this.target = UNSET_STRING;
        this.targetType = -2147389650;
        this.unreadCount = -2147389650;
        this.updatedTime = -2147389650L;
        this.priority = -2147389650;
        this.categoryId = -2147389650;
        this.pageCursor = UNSET_STRING;
        this.lastContent = null;
        this.accountType = -2147389650;
        this.aggregateSession = false;
        this.jumpCategoryId = -2147389650;
        this.draft = UNSET_STRING;
        this.targetReadSeqId = -2147389650L;
        this.reminders = null;
        this.targetType = cursor.getInt(getColumnIndex("targetType"));
        this.target = UrlCodec.normalize(cursor.getString(getColumnIndex("target")));
        this.unreadCount = cursor.getInt(getColumnIndex("unreadCount"));
        this.updatedTime = cursor.getLong(getColumnIndex("updatedTime"));
        this.priority = cursor.getInt(getColumnIndex("priority"));
        this.categoryId = cursor.getInt(getColumnIndex("categoryId"));
        this.pageCursor = cursor.getString(getColumnIndex("pageCursor"));
        String lastContentJson = cursor.getString(getColumnIndex("lastContent"));
        // Built only after targetType and target are read, so the nested MsgContent receives this
        // row's values. An empty or null column leaves lastContent null.
        if (!TextUtils.isEmpty(((CharSequence) lastContentJson))) {
            this.lastContent = new MsgContent(lastContentJson, this.targetType, this.target);
        }

        this.accountType = cursor.getInt(getColumnIndex("accountType"));
        // Any stored value other than 1 reads as false.
        this.aggregateSession = cursor.getInt(getColumnIndex("aggregateSession")) == 1;
        this.jumpCategoryId = cursor.getInt(getColumnIndex("jumpCategoryId"));
        this.draft = cursor.getString(getColumnIndex("draft"));
        this.targetReadSeqId = cursor.getLong(getColumnIndex("targetReadSeqId"));
        // An empty reminder column sets reminders to null; a non-empty one is parsed and sorted.
        this.parseReminders(cursor.getString(getColumnIndex("reminder")));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Because writeToParcel never
     * writes a null lastContent, a sender with no last message gives an empty MsgContent here
     * rather than null.
     */
    public KwaiConversationDataObj(Parcel parcel) {
        this.target = UNSET_STRING;
        this.targetType = -2147389650;
        this.unreadCount = -2147389650;
        this.updatedTime = -2147389650L;
        this.priority = -2147389650;
        this.categoryId = -2147389650;
        this.pageCursor = UNSET_STRING;
        this.lastContent = null;
        this.accountType = -2147389650;
        this.aggregateSession = false;
        this.jumpCategoryId = -2147389650;
        this.draft = UNSET_STRING;
        this.targetReadSeqId = -2147389650L;
        this.reminders = null;
        this.target = parcel.readString();
        this.targetType = parcel.readInt();
        this.unreadCount = parcel.readInt();
        this.updatedTime = parcel.readLong();
        this.priority = parcel.readInt();
        this.categoryId = parcel.readInt();
        this.pageCursor = parcel.readString();
        this.accountType = parcel.readInt();
        this.aggregateSession = 1 == parcel.readInt();
        this.jumpCategoryId = parcel.readInt();
        this.draft = parcel.readString();
        this.targetReadSeqId = parcel.readLong();
        // Reminders travel as a JSON string. A null or empty list is written as "[]" and comes
        // back as an empty list, not null.
        this.parseReminders(parcel.readString());
        this.lastContent = (MsgContent) parcel.readParcelable(this.getClass().getClassLoader());
    }

    /**
     * Normalizes on every read, including values the Parcel constructor stored without
     * normalizing.
     */
    public final String getTarget() {
        return UrlCodec.normalize(this.target);
    }

    public final void setTarget(String target) {
        this.target = UrlCodec.normalize(target);
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Negative values, including the -2147389650 marker of an unset count, read as 0.
     */
    public final int getUnreadCount() {
        return this.unreadCount >= 0 ? this.unreadCount : 0;
    }

    /**
     * Negative input is ignored and the previous value stays, so this setter can never move the
     * count back to the unset marker.
     */
    public final void setUnreadCount(int unreadCount) {
        if (unreadCount >= 0) {
            this.unreadCount = unreadCount;
        }

    }

    public final long getUpdatedTime() {
        return this.updatedTime;
    }

    public final void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final String getPageCursor() {
        return this.pageCursor;
    }

    public final void setPageCursor(String pageCursor) {
        this.pageCursor = pageCursor;
    }

    public final MsgContent getLastContent() {
        return this.lastContent;
    }

    public final void setLastContent(MsgContent lastContent) {
        this.lastContent = lastContent;
    }

    public final void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public final boolean isAggregateSession() {
        return this.aggregateSession;
    }

    public final void setAggregateSession(boolean aggregateSession) {
        this.aggregateSession = aggregateSession;
    }

    public final void setJumpCategoryId(int jumpCategoryId) {
        this.jumpCategoryId = jumpCategoryId;
    }

    public final void setTargetReadSeqId(long targetReadSeqId) {
        this.targetReadSeqId = targetReadSeqId;
    }

    public final List<KwaiRemindBody> getReminders() {
        return this.reminders;
    }

    public final void setReminders(List<KwaiRemindBody> reminders) {
        this.reminders = reminders;
    }

    @Override
    public final ContentValues toContentValues() {
        // The 6 is only an initial capacity; the map grows as more columns are put.
        ContentValues contentValues = new ContentValues(6);
        // Each guarded column is written only when its field differs from the unset marker. An
        // object filled from a partial source therefore yields ContentValues holding just those
        // columns, plus the two that are always written.
        if (this.targetType != -2147389650) {
            contentValues.put("targetType", Integer.valueOf(this.targetType));
        }

        // Strings are compared by reference, so only a field still holding the UNSET_STRING object
        // itself is skipped; an equal string from another source is written.
        if (this.target != UNSET_STRING) {
            contentValues.put("target", this.target);
        }

        if (this.unreadCount != -2147389650) {
            contentValues.put("unreadCount", Integer.valueOf(this.unreadCount));
        }

        if (this.updatedTime != -2147389650L) {
            contentValues.put("updatedTime", Long.valueOf(this.updatedTime));
        }

        if (this.priority != -2147389650) {
            contentValues.put("priority", Integer.valueOf(this.priority));
        }

        if (this.categoryId != -2147389650) {
            contentValues.put("categoryId", Integer.valueOf(this.categoryId));
        }

        if (this.pageCursor != UNSET_STRING) {
            contentValues.put("pageCursor", this.pageCursor);
        }

        if (this.lastContent != null) {
            // Stored as normalized JSON text, which the Cursor constructor and fromContentValues
            // turn back into a MsgContent through its string constructor.
            contentValues.put("lastContent", UrlCodec.normalize(this.lastContent.toJson().toString()));
        }

        if (this.accountType != -2147389650) {
            contentValues.put("accountType", Integer.valueOf(this.accountType));
        }

        int aggregateSession = 0;
        if (this.aggregateSession) {
            aggregateSession = 1;
        }

        // aggregateSession has no unset marker and is always written, as 1 or 0, so even a partial
        // object carries this column.
        contentValues.put("aggregateSession", Integer.valueOf(aggregateSession));
        if (this.jumpCategoryId != -2147389650) {
            contentValues.put("jumpCategoryId", Integer.valueOf(this.jumpCategoryId));
        }

        if (this.draft != UNSET_STRING) {
            contentValues.put("draft", this.draft);
        }

        if (this.targetReadSeqId != -2147389650L) {
            contentValues.put("targetReadSeqId", Long.valueOf(this.targetReadSeqId));
        }

        // serializeReminders returns "[]" when there are no reminders, so the reminder column is
        // always written and holds "[]" in that case.
        String reminderJson = this.serializeReminders();
        if (!TextUtils.isEmpty(((CharSequence) reminderJson))) {
            contentValues.put("reminder", reminderJson);
        } else {
            contentValues.put("reminder", "");
        }

        return contentValues;
    }

    @Override
    public final void fromContentValues(ContentValues contentValues) {
        // Null input changes nothing. Otherwise each present key overwrites its field and absent
        // keys keep their current values, except reminder, whose absence resets reminders to null.
        if (contentValues != null) {
            // Numeric keys that are present must hold non-null values, because the boxed Integer
            // or Long is unboxed into a primitive field.
            if (contentValues.containsKey("targetType")) {
                this.targetType = contentValues.getAsInteger("targetType");
            }

            if (contentValues.containsKey("target")) {
                this.target = UrlCodec.normalize(contentValues.getAsString("target"));
            }

            if (contentValues.containsKey("unreadCount")) {
                this.unreadCount = contentValues.getAsInteger("unreadCount");
            }

            if (contentValues.containsKey("updatedTime")) {
                this.updatedTime = contentValues.getAsLong("updatedTime");
            }

            if (contentValues.containsKey("priority")) {
                this.priority = contentValues.getAsInteger("priority");
            }

            if (contentValues.containsKey("categoryId")) {
                this.categoryId = contentValues.getAsInteger("categoryId");
            }

            if (contentValues.containsKey("pageCursor")) {
                this.pageCursor = contentValues.getAsString("pageCursor");
            }

            if (contentValues.containsKey("lastContent")) {
                // Built with whatever targetType and target hold at this point, including values
                // just set from this same ContentValues, so those two keys must be applied before
                // this one.
                this.lastContent = new MsgContent(contentValues.getAsString("lastContent"), this.targetType, this.target);
            }

            if (contentValues.containsKey("accountType")) {
                this.accountType = contentValues.getAsInteger("accountType");
            }

            if (contentValues.containsKey("aggregateSession")) {
                this.aggregateSession = contentValues.getAsInteger("aggregateSession") == 1;
            }

            if (contentValues.containsKey("jumpCategoryId")) {
                this.jumpCategoryId = contentValues.getAsInteger("jumpCategoryId");
            }

            if (contentValues.containsKey("draft")) {
                this.draft = contentValues.getAsString("draft");
            }

            if (contentValues.containsKey("targetReadSeqId")) {
                this.targetReadSeqId = contentValues.getAsLong("targetReadSeqId");
            }

            if (contentValues.containsKey("reminder")) {
                this.parseReminders(contentValues.getAsString("reminder"));
                // The return skips the null reset below; parseReminders itself sets null for an
                // empty string.
                return;
            }

            this.reminders = null;
        }
    }

    /**
     * Parses a JSON array of reminder objects into KwaiRemindBody items and sorts them with
     * reminderComparator. Empty or null input sets reminders to null. Malformed JSON is caught and
     * leaves reminders as they were, because the field is replaced only after every element
     * parses.
     */
    private void parseReminders(String jsonString) {
        if (!TextUtils.isEmpty(((CharSequence) jsonString))) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonString != null) {
                    ArrayList bodies = new ArrayList();
                    int index;
                    for (index = 0; index < jsonArray.length(); ++index) {
                        // getJSONObject throws for an element that is not an object, which aborts
                        // the whole parse and keeps the old list.
                        JSONObject bodyJson = jsonArray.getJSONObject(index);
                        bodies.add(new KwaiRemindBody(bodyJson));
                    }

                    Collections.sort(bodies, KwaiConversationDataObj.reminderComparator);
                    this.reminders = bodies;
                }
            } catch (JSONException ignored) {        }

        } else {
            this.reminders = null;
        }
    }

    /**
     * Puts each reminder's toJson into one JSON array string in list order. Null or empty lists
     * give "[]", which parseReminders reads back as an empty list rather than null.
     */
    private String serializeReminders() {
        if (this.reminders != null && this.reminders.size() > 0) {
            JSONArray jsonArray = new JSONArray();

            KwaiRemindBody reminder;
            for (int i = 0; i < reminders.size(); i++) {
                reminder = reminders.get(i);
                jsonArray.put(reminder.toJson());
            }

            return jsonArray.toString();
        }

        return "[]";
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = true;
        if (this == object) {
            return true;
        }

        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }

        KwaiConversationDataObj conversationDataObj = (KwaiConversationDataObj) object;

        // Two conversations are equal when target and targetType match; every other field is
        // ignored. target must be non-null on this object, and hashCode mixes the same two fields
        // so equal objects hash alike.
        if (!this.target.equals(conversationDataObj.target) || this.targetType != conversationDataObj.targetType) {
            isEqual = false;
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Example: a null target with targetType 0 hashes to 31 * 0 + 0 = 0.
        int result = this.target != null ? this.target.hashCode() : 0;
        return 31 * result + this.targetType;
    }

    /**
     * Asks the conversation DAO singleton's first table property for the position, so the Cursor
     * constructor needs that DAO in place.
     */
    private static int getColumnIndex(String columnName) {
        return ConversationDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(columnName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract with the Parcel constructor, so adding or moving a field
     * needs the same change there. pageCursor and draft are normalized on write, and a null
     * lastContent is replaced by an empty MsgContent so the reader always gets an object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.target);
        parcel.writeInt(this.targetType);
        parcel.writeInt(this.unreadCount);
        parcel.writeLong(this.updatedTime);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.categoryId);
        parcel.writeString(UrlCodec.normalize(this.pageCursor));
        parcel.writeInt(this.accountType);
        parcel.writeInt(this.aggregateSession ? 1 : 0);
        parcel.writeInt(this.jumpCategoryId);
        parcel.writeString(UrlCodec.normalize(this.draft));
        parcel.writeLong(this.targetReadSeqId);
        parcel.writeString(this.serializeReminders());
        parcel.writeParcelable(this.lastContent == null ? new MsgContent() : this.lastContent, flags);
    }

    /**
     * Snapshot of the conversation's last message, carried in two forms. JSON text from toJson and
     * the string constructor fills the lastContent column, and writeToParcel with the Parcel
     * constructor nests it in the conversation's parcel. target and targetType travel only in the
     * Parcel form.
     */
    public static class MsgContent implements Parcelable, MsgContentInfo {
        public static final Parcelable.Creator<MsgContent> CREATOR;

        static {
            CREATOR = new Parcelable.Creator<MsgContent>() {
                @Override
                public final MsgContent createFromParcel(Parcel parcel) {
                    return new MsgContent(parcel);
                }

                @Override
                public final MsgContent[] newArray(int size) {
                    return new MsgContent[size];
                }
            };
        }

        public long msgId;
        /**
         * Starts as "", and equals calls sender.equals, so it must stay non-null.
         */
        public String sender = "";
        public long seq;
        public long clientSeq;
        public int msgType;
        public int readStatus = 0;
        public int outboundStatus = 0;
        public String text;
        public String unknownTip;
        public byte[] content;
        public long sendTime;
        public KwaiReminder reminder = null;
        public String target;
        public int targetType;
        public int receiptRequired;
        public byte[] extra;

        /**
         * Empty message used by the conversation's writeToParcel when there is no last message;
         * numbers are 0 and text, content, reminder and extra stay null.
         */
        public MsgContent() {
        }

        /**
         * Reads in the order writeToParcel writes. Each byte array is preceded by an explicit
         * length so the reader can allocate an array of that size before readByteArray fills it. A
         * length of 0 leaves the field null, so an empty array comes back as null.
         */
        public MsgContent(Parcel parcel) {
            this.msgId = parcel.readLong();
            this.sender = parcel.readString();
            this.sendTime = parcel.readLong();
            this.seq = parcel.readLong();
            this.clientSeq = parcel.readLong();
            this.msgType = parcel.readInt();
            this.readStatus = parcel.readInt();
            this.outboundStatus = parcel.readInt();
            this.text = parcel.readString();
            this.unknownTip = parcel.readString();
            int contentLength = parcel.readInt();
            if (contentLength > 0) {
                this.content = new byte[contentLength];
                parcel.readByteArray(this.content);
            }

            String reminderJson = parcel.readString();
            if (!TextUtils.isEmpty(((CharSequence) reminderJson))) {
                this.reminder = new KwaiReminder(reminderJson);
            }

            int nextContentLength = parcel.readInt();
            if (nextContentLength > 0) {
                this.extra = new byte[nextContentLength];
                parcel.readByteArray(this.extra);
            }

            this.target = parcel.readString();
            this.targetType = parcel.readInt();
        }

        /**
         * target and targetType come from the arguments after parsing, because the JSON form does
         * not carry them. An empty or failed parse leaves the other fields at their defaults.
         */
        public MsgContent(String jsonString, int targetType, String target) {
            this.parseJson(jsonString);
            this.target = target;
            this.targetType = targetType;
        }

        @Override
        public final long getMsgId() {
            return this.msgId;
        }

        @Override
        public final String getSender() {
            return this.sender;
        }

        @Override
        public final String getTarget() {
            return this.target;
        }

        @Override
        public final int getTargetType() {
            return this.targetType;
        }

        @Override
        public final long getSeq() {
            return this.seq;
        }

        @Override
        public final long getClientSeq() {
            return this.clientSeq;
        }

        @Override
        public final int getMsgType() {
            return this.msgType;
        }

        @Override
        public final int getReadStatus() {
            return this.readStatus;
        }

        @Override
        public final int getOutboundStatus() {
            return this.outboundStatus;
        }

        @Override
        public final String getText() {
            return this.text;
        }

        @Override
        public final String getUnknownTip() {
            return this.unknownTip;
        }

        @Override
        public final byte[] getContent() {
            return this.content;
        }

        @Override
        public final long getSendTime() {
            return this.sendTime;
        }

        /**
         * getReservedLong, the four getReservedInt methods and getExtraData return constant 0 or
         * null; this class keeps no data for them.
         */
        @Override
        public final long getReservedLong() {
            return 0;
        }

        @Override
        public final int getReservedInt1() {
            return 0;
        }

        @Override
        public final int getReservedInt2() {
            return 0;
        }

        @Override
        public final int getReservedInt3() {
            return 0;
        }

        @Override
        public final int getReservedInt4() {
            return 0;
        }

        @Override
        public final SeqRange getExtraData() {
            return null;
        }

        @Override
        public final KwaiReminder getReminder() {
            return this.reminder;
        }

        @Override
        public final byte[] getExtra() {
            return this.extra;
        }

        @Override
        public final boolean isReceiptRequired() {
            // receiptRequired is stored as an int, and only the value 1 counts as true.
            return this.receiptRequired == 1;
        }

        /**
         * Builds the JSON stored in the conversation's lastContent column. Several keys differ
         * from field names ("msgtype", "send_time", "reminders"), and parseJson reads those same
         * keys back. content is Base64 text, or "" when null.
         */
        public final JSONObject toJson() {
            String value;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgId", this.msgId);
                jsonObject.put("sender", this.sender);
                jsonObject.put("seq", this.seq);
                jsonObject.put("clientSeq", this.clientSeq);
                jsonObject.put("msgtype", this.msgType);
                jsonObject.put("readStatus", this.readStatus);
                jsonObject.put("outboundStatus", this.outboundStatus);
                jsonObject.put("text", UrlCodec.normalize(this.text));
                jsonObject.put("unknownTip", UrlCodec.normalize(this.unknownTip));
                if (this.content != null) {
                    value = Base64.encodeToString(this.content, Base64.DEFAULT);
                } else {
                    value = "";
                }

                jsonObject.put("content", value);
                jsonObject.put("send_time", this.sendTime);
                value = "";
                if (this.reminder != null) {
                    // The reminder is nested as JSON text rather than as an object; parseJson
                    // passes that string to KwaiReminder's string constructor.
                    value = this.reminder.toJson().toString();
                }

                jsonObject.put("reminders", value);
                jsonObject.put("extra", this.extra);
                jsonObject.put("receiptRequired", this.receiptRequired);

            } catch (JSONException exception) {
                // A JSONException is logged and the partly filled object is still returned.
                Logger.logThrowable(exception);
            }

            return jsonObject;
        }

        /**
         * Returns true only for non-empty, valid JSON. Missing keys fall back to 0 or "" through
         * the opt getters, and an empty reminders value leaves reminder as it was.
         */
        private boolean parseJson(String jsonString) {
            boolean isSuccess = false;
            boolean isEmpty = TextUtils.isEmpty(jsonString);
            if (!isEmpty) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    this.msgId = jsonObject.optLong("msgId");
                    this.sender = jsonObject.optString("sender");
                    this.sendTime = jsonObject.optLong("send_time");
                    this.seq = jsonObject.optLong("seq");
                    this.clientSeq = jsonObject.optLong("clientSeq");
                    this.msgType = jsonObject.optInt("msgtype");
                    this.readStatus = jsonObject.optInt("readStatus", 0);
                    this.outboundStatus = jsonObject.optInt("outboundStatus", 0);
                    this.text = jsonObject.optString("text", "");
                    this.unknownTip = jsonObject.optString("unknownTip", "");

                    String encodedContent = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(encodedContent)) {
                        this.content = Base64.decode(encodedContent, Base64.DEFAULT);
                    } else {
                        this.content = null;
                    }

                    String reminderJson = jsonObject.optString("reminders");
                    if (!TextUtils.isEmpty(reminderJson)) {
                        this.reminder = new KwaiReminder(reminderJson);
                    }

                    encodedContent = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(encodedContent)) {
                        this.extra = Base64.decode(encodedContent, Base64.DEFAULT);
                    } else {
                        this.extra = null;
                    }

                    this.receiptRequired = jsonObject.optInt("receiptRequired");
                    isSuccess = true;
                } catch (JSONException exception) {
                    Logger.logThrowable(exception);
                }
            }

            return isSuccess;
        }

        @Override
        public boolean equals(Object object) {
            boolean isEquals = true;
            if (this == object) {
                return true;
            }

            if (object == null || this.getClass() != object.getClass()) {
                return false;
            }

            MsgContent msgContent = (MsgContent) object;

            // Messages are equal when sender and clientSeq match; other fields are ignored.
            if (!this.sender.equals(msgContent.sender) || this.clientSeq != msgContent.clientSeq) {
                isEquals = false;
            }

            return isEquals;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order is the contract with the Parcel constructor. Null text, unknownTip and
         * target are written as "", so they come back as empty strings, not null.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(this.msgId);
            parcel.writeString(this.sender);
            parcel.writeLong(this.sendTime);
            parcel.writeLong(this.seq);
            parcel.writeLong(this.clientSeq);
            parcel.writeInt(this.msgType);
            parcel.writeInt(this.readStatus);
            parcel.writeInt(this.outboundStatus);
            parcel.writeString(this.text == null ? "" : this.text);
            parcel.writeString(this.unknownTip == null ? "" : this.unknownTip);

            int contentLength = 0;
            if (this.content != null) {
                contentLength = this.content.length;
            }

            // The length goes first so the reader can size the array; nothing more is written when
            // it is 0.
            parcel.writeInt(contentLength);
            if (contentLength > 0) {
                parcel.writeByteArray(this.content);
            }
            String reminderJson = "";
            if (this.reminder != null) {
                reminderJson = this.reminder.toJson().toString();
            }

            parcel.writeString(reminderJson);
            int extraLength = 0;
            if (this.extra != null) {
                extraLength = this.extra.length;
            }

            parcel.writeInt(extraLength);
            if (extraLength > 0) {
                parcel.writeByteArray(this.extra);
            }
            parcel.writeString(this.target == null ? "" : this.target);
            parcel.writeInt(this.targetType);
        }
    }
}
