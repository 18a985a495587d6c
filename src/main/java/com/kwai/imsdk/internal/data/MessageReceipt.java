/*
 * Read-receipt counts for one message, identified by target, target type and seq, moving between
 * Cursor rows, ContentValues, a Parcel and fields. Unset targetType and seq hold the sentinel
 * -2147389650. toContentValues leaves these out, along with zero counts and a zero serverTime, so
 * a partly filled receipt writes only what it knows. The Cursor constructor resolves column
 * positions through the MessageReceiptDao helper.
 */
package com.kwai.imsdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.imsdk.internal.dao.MessageReceiptDao;

public class MessageReceipt implements Parcelable,DbEntity {

    public static final Parcelable.Creator<MessageReceipt> CREATOR
            = new Parcelable.Creator<MessageReceipt>() {
        public MessageReceipt createFromParcel(Parcel in) {
            return new MessageReceipt(in);
        }

        public MessageReceipt[] newArray(int size) {
            return new MessageReceipt[size];
        }
    };

    public String target = DEFAULT_VALUE;
    /**
     * Sentinel meaning not set; toContentValues compares against this exact value to skip the
     * column.
     */
    public int targetType = -2147389650;
    public long seq = -2147389650L;
    public int readCount = 0;
    public int unreadCount = 0;
    public long serverTime = 0;

    public MessageReceipt() {
    }

    public MessageReceipt(ContentValues cv) {
        fromContentValues(cv);
    }

    /**
     * The cursor must be on a row whose columns follow the MessageReceiptDao helper's layout,
     * since positions come from that helper rather than from the cursor.
     */
    public MessageReceipt(Cursor cursor) {
        this.target = UrlCodec.process(cursor.getString(indexOfColumn("target")));
        this.targetType = cursor.getInt(indexOfColumn("targetType"));
        this.seq = cursor.getLong(indexOfColumn("seq"));
        this.readCount = cursor.getInt(indexOfColumn("readCount"));
        this.unreadCount = cursor.getInt(indexOfColumn("unreadCount"));
        this.serverTime = cursor.getLong(indexOfColumn("serverTime"));
    }

    protected MessageReceipt(Parcel in) {
        target = in.readString();
        targetType = in.readInt();
        seq = in.readLong();
        readCount = in.readInt();
        unreadCount = in.readInt();
        serverTime = in.readLong();
    }

    /**
     * Leaves both counts and serverTime at 0, so toContentValues on this object writes only
     * target, targetType and seq (each numeric one when not the sentinel).
     */
    public MessageReceipt(String target, int targetType, long seq) {
        this.target = target;
        this.targetType = targetType;
        this.seq = seq;
    }

    private static int indexOfColumn(String columnName) {
        return MessageReceiptDao.getInstance().getHelper().getColumnIndex(columnName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The capacity of 6 matches the six possible keys. target is always written and passes through
     * UrlCodec.process before storage, unlike the string columns of the group classes here.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues(6);
        if (targetType != -2147389650) {
            cv.put("targetType", targetType);
        }
        cv.put("target", UrlCodec.process(target));
        if (seq != -2147389650L) {
            cv.put("seq", seq);
        }

        // The counts are written as a pair: readCount 3 with unreadCount 0 still writes both,
        // while 0 and 0 writes neither.
        if(readCount != 0 || unreadCount != 0){
            cv.put("readCount", readCount);
            cv.put("unreadCount", unreadCount);
        }

        if (serverTime != 0) {
            cv.put("serverTime", serverTime);
        }

        return cv;
    }

    /**
     * Only present keys are applied; numeric values are unboxed, so a key present with a null
     * value throws NullPointerException.
     */
    @Override
    public final void fromContentValues(ContentValues cv) {
        if (cv != null) {
            if (cv.containsKey("targetType")) {
                targetType = cv.getAsInteger("targetType");
            }
            if (cv.containsKey("target")) {
                target = UrlCodec.process(cv.getAsString("target"));
            }
            if (cv.containsKey("seq")) {
                seq = cv.getAsLong("seq");
            }

            if(cv.containsKey("readCount")) {
                readCount = cv.getAsInteger("readCount");
            }
            if(cv.containsKey("unreadCount")){
                unreadCount = cv.getAsInteger("unreadCount");
            }

            if (cv.containsKey("serverTime")) {
                serverTime = cv.getAsLong("serverTime");
            }
        }
    }

    /**
     * Order must match the Parcel constructor: target, targetType, seq, readCount, unreadCount,
     * serverTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeInt(targetType);
        dest.writeLong(seq);
        dest.writeInt(readCount);
        dest.writeInt(unreadCount);
        dest.writeLong(serverTime);
    }

    /**
     * Debug text; the labels use m-prefixed names that differ from the field names.
     */
    @Override
    public String toString() {
        return "MessageReceipt{" +
                "mTargetId='" + target + '\'' +
                ", mTargetType=" + targetType +
                ", mSeqId=" + seq +
                ", mReadCount=" + readCount +
                ", mUnreadCount=" + unreadCount +
                ", mServerTime=" + serverTime +
                '}';
    }
}
