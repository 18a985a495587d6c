/*
 * Common base for chat messages: it holds the routing, sequence, status and payload fields that a
 * MessageDataObj carries, and leaves parsing of the type-specific content bytes to subclasses
 * through handleContent. A message is built either for sending, from a target type and id, or from
 * a stored record via setData, which copies each field across. getMessageState derives the
 * delivery state from the sender, the outbound status and several send and upload trackers. equals
 * and hashCode use the same subset of fields, and clone makes a field-by-field copy.
 */
package com.kwai.imsdk.msg;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.imsdk.KwaiIMConstants;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.UploadManager;
import com.kwai.imsdk.internal.client.SentMessageCache;
import com.kwai.imsdk.internal.data.MessageReceipt;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.internal.cache.PendingIdTracker;
import com.kwai.imsdk.internal.util.MessageProtoConverter;

import java.util.Arrays;

public abstract class BaseMsg implements Cloneable, com.kwai.imsdk.internal.dataobj.MessageData {
    /**
     * Ids, sequences, statuses and sent time all start at one shared negative value until setData
     * or a setter overwrites them.
     */
    protected long mLocalMsgId = -2147389650;
    protected String mSender;
    protected long mSeqId = -2147389650;
    protected long mClientSeq = -2147389650;
    protected int mMsgType = -2147389650;
    protected int mReadStatus = -2147389650;
    protected int mOutboundStatus = -2147389650;
    protected int mTargetType = -2147389650;
    protected long mSentTime = -2147389650;
    protected long mLocalSortSeq = -2147389650;
    /**
     * mCreateTime, the display flags below, and mPriority, mCategoryId and mAccountType take no
     * part in equals or hashCode.
     */
    protected long mCreateTime;
    protected boolean mShowTime = false;
    protected boolean mShowNemMessage = false;
    protected boolean mNotCreateSession = false;

    protected int mPriority;
    protected int mCategoryId;
    protected int mAccountType;
    protected String mTarget;
    protected byte[] mContentBytes;


    protected String mText;
    protected KwaiReminder mReminder;
    protected String mUnknownTip;
    protected byte[] mExtra;
    protected MessageReceipt mReceiptStatus;
    protected boolean mReceiptRequired;
    protected int mImpactUnread;
    protected SeqRange mPlaceHolder;

    /**
     * Sending path: only target type and id are set here; the other fields keep their initial
     * values until setters or a subclass constructor fill them.
     */
    public BaseMsg(int targetType, String targetId) {
        mTargetType = targetType;
        mTarget = targetId;
    }

    /**
     * Loading path: every field comes from the record through setData; each subclass then decides
     * when to parse mContentBytes.
     */
    public BaseMsg(MessageDataObj msgObj) {
        setData(msgObj);
    }

    /**
     * Null-safe wrapper: a null message gives -1, otherwise its mSeqId.
     */
    public static long getSeq(BaseMsg message) {
        if (message != null) {
            return message.getSeq();
        }
        return -1;
    }

    public void setData(MessageDataObj msgObj) {
        // A null record sets the local id to -1 and leaves every other field at its initial value.
        if (msgObj == null) {
            mLocalMsgId = -1;
            return;
        }
        // Fields are stored exactly as the record's getters return them, with no copying here, so
        // arrays such as mContentBytes and mExtra are the record's own references.
        mLocalMsgId = msgObj.getLocalMsgId();
        mSender = msgObj.getSender();
        mSeqId = msgObj.getSeq();
        mClientSeq = msgObj.getClientSeq();
        mMsgType = msgObj.getMsgType();
        mReadStatus = msgObj.getReadStatus();
        mOutboundStatus = msgObj.getOutboundStatus();
        mText = msgObj.getText();
        mUnknownTip = msgObj.getUnknownTip();
        mContentBytes = msgObj.getContentBytes();
        mExtra = msgObj.getExtra();
        mTargetType = msgObj.getTargetType();
        mTarget = msgObj.getTarget();
        mSentTime = msgObj.getSentTime();
        mImpactUnread = msgObj.getImpactUnread();
        mPriority = msgObj.getPriority();
        mCategoryId = msgObj.getCategoryId();
        mAccountType = msgObj.getAccountType();
        mPlaceHolder = msgObj.getPlaceHolder();
        mLocalSortSeq = msgObj.getLocalSortSeq();
        mReminder = msgObj.getReminder();
        mExtra = msgObj.getExtra();
        mReceiptRequired = msgObj.isReceiptRequired();
    }

    public long getId() {
        return mLocalMsgId;
    }

    public void setId(long id) {
        mLocalMsgId = id;
    }

    public void setSeq(long seq) {
        mSeqId = seq;
    }

    public void setSender(String sender) {
        mSender = sender;
    }

    public void setReadStatus(int readStatus) {
        mReadStatus = readStatus;
    }

    public int getImpactUnread() {
        return mImpactUnread;
    }

    public void setImpactUnread(int impactUnread) {
        mImpactUnread = impactUnread;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public long getLocalSortSeq() {
        return mLocalSortSeq;
    }

    public void setLocalSortSeq(long sortSeq) {
        this.mLocalSortSeq = sortSeq;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public String getSender() {
        return mSender;
    }

    public long getSeq() {
        return mSeqId;
    }

    public long getClientSeq() {
        return mClientSeq;
    }

    public String getTarget() {
        return mTarget;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setTargetType(int targetType) {
        this.mTargetType = targetType;
    }

    public void setTargetId(String targetId) {
        this.mTarget = targetId;
    }

    public abstract String getSummary();

    public String getText() {
        return mText;
    }

    public String getCopyText() {
        return mText;
    }

    public String getUnknownTip() {
        return mUnknownTip;
    }

    public int getMessageState() {
        // A sender other than the current user id, including a null sender, counts as RECEIVED.
        if (!KwaiIMManager.getInstance().getUid().equals(mSender)) {
            return KwaiIMConstants.MessageState.RECEIVED;
        }
        // The checks run in order, so an outbound status of 0 or 1 reports SENT even if the client
        // seq is still tracked as pending; status 1 with a pending seq gives SENT.
        if (mOutboundStatus == 1 ||
                mOutboundStatus == 0) {
            return KwaiIMConstants.MessageState.SENT;
        }
        // Failing that, a client seq found in SentMessageCache also counts as SENT.
        if (SentMessageCache.contains(mClientSeq)) {
            return KwaiIMConstants.MessageState.SENT;
        }
        // The upload check looks up the key MessageProtoConverter derives from this message in
        // UploadManager's pendingProgress map; a message that matches none of the checks is
        // SEND_FAILED.
        if (PendingIdTracker.getInstance().isPending(mClientSeq) ||
                UploadManager.getInstance().pendingProgress.containsKey(MessageProtoConverter.getUploadKey(this))) {
            return KwaiIMConstants.MessageState.SENDING; //位于发送队列中，或正在上传
        }
        return KwaiIMConstants.MessageState.SEND_FAILED;
    }

    public void setShowTime(boolean show) {
        this.mShowTime = show;
    }

    public boolean isShowTime() {
        return this.mShowTime;
    }

    public boolean isShowNemMessage() {
        return this.mShowNemMessage;
    }

    public void setShowNemMessage(boolean showNemMessage) {
        this.mShowNemMessage = showNemMessage;
    }

    public abstract void handleContent(byte[] contentBytes); //子类负责处理content pb

    public int getTargetType() {
        return mTargetType;
    }

    public long getLocalMsgId() {
        return mLocalMsgId;
    }

    public void setOutboundStatus(int status) {
        this.mOutboundStatus = status;
    }

    public int getOutboundStatus() {
        return mOutboundStatus;
    }

    public SeqRange getPlaceHolder() {
        return mPlaceHolder;
    }

    public void setSeqId(long seqId) {
        mSeqId = seqId;
    }

    public void setClientSeq(long clientSeq) {
        mClientSeq = clientSeq;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setAccountType(int accountType) {
        mAccountType = accountType;
    }

    public KwaiReminder getReminder() {
        return mReminder;
    }

    public void setReminder(KwaiReminder reminder) {
        this.mReminder = reminder;
    }

    /**
     * set proto bytes
     */
    public void setContentBytes(byte[] contentBytes) {
        // The subclasses shown here call this after serializing their proto, so the stored bytes
        // follow each content change.
        mContentBytes = contentBytes;
    }

    public byte[] getContentBytes() {
        return mContentBytes;
    }

    public byte[] getExtra() {
        return mExtra;
    }

    public void setExtra(byte[] extra) {
        this.mExtra = extra;
    }

    /**
     * get message name
     */
    public String getName() {
        // The default name is empty; several subclasses override it with a fixed tag such as
        // "audio_msg".
        return "";
    }

    /**
     * The default does nothing.
     */
    @WorkerThread
    public void beforeInsert(String localPath) {
    }

    public boolean receiptRequired() {
        return mReceiptRequired;
    }

    public void setReceiptRequired(boolean required) {
        mReceiptRequired = required;
    }

    public MessageReceipt getReceiptStatus() {
        return mReceiptStatus;
    }

    public void setReceiptStatus(MessageReceipt status) {
        mReceiptStatus = status;
    }

    public boolean isNotCreateSession() {
        return mNotCreateSession;
    }

    public void setNotCreateSession(boolean notCreateSession) {
        mNotCreateSession = notCreateSession;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass, not instanceof, means messages of different concrete types never
        // compare equal, even when every compared field matches.
        if (o == null || getClass() != o.getClass()) return false;

        BaseMsg that = (BaseMsg) o;

        // Only these fields count; mExtra, mReminder, mPriority, mCategoryId, mAccountType,
        // receipt data and the display flags are ignored, and content bytes are compared by value.
        return mTargetType == that.mTargetType &&
                TextUtils.equals(mTarget, that.mTarget) &&
                TextUtils.equals(mSender, that.mSender) &&
                mSeqId == that.mSeqId &&
                mClientSeq == that.mClientSeq &&
                mLocalMsgId == that.mLocalMsgId &&
                mLocalSortSeq == that.mLocalSortSeq &&
                mMsgType == that.mMsgType &&
                mSentTime == that.mSentTime &&
                mReadStatus == that.mReadStatus &&
                mOutboundStatus == that.mOutboundStatus &&
                TextUtils.equals(mText, that.mText) &&
                Arrays.equals(mContentBytes, that.mContentBytes);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal messages hash alike; numbers are
        // hashed through their decimal string, so a target type of 0 contributes "0".hashCode(),
        // which is 48.
        int result = String.valueOf(mTargetType).hashCode();
        result = 31 * result + (mTarget != null ? mTarget.hashCode() : 0);
        result = 31 * result + (mSender != null ? mSender.hashCode() : 0);
        result = 31 * result + String.valueOf(mSeqId).hashCode();
        result = 31 * result + String.valueOf(mClientSeq).hashCode();
        result = 31 * result + String.valueOf(mLocalMsgId).hashCode();
        result = 31 * result + String.valueOf(mLocalSortSeq).hashCode();
        result = 31 * result + String.valueOf(mMsgType).hashCode();
        result = 31 * result + String.valueOf(mSentTime).hashCode();
        result = 31 * result + String.valueOf(mReadStatus).hashCode();
        result = 31 * result + String.valueOf(mOutboundStatus).hashCode();
        result = 31 * result + (mText != null ? mText.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mContentBytes);
        return result;
    }

    @Override
    public BaseMsg clone() {
        try {
            // Object.clone gives a shallow copy: the clone shares mContentBytes, mExtra, mReminder
            // and the other reference fields with the original; on CloneNotSupportedException it
            // logs and returns null instead of throwing.
            return (BaseMsg) super.clone();
        } catch (CloneNotSupportedException e) {
            MyLog.e("clone failed." + e.getMessage());
        }
        return null;
    }

    public int getReadStatus() {
        return mReadStatus;
    }
}
