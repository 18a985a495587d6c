/*
 * Read-only view of one message's fields, implemented by KwaiConversationDataObj.MsgContent, which
 * returns fixed 0 or null for the reserved values and getExtraData.
 */
package com.kwai.imsdk.internal.dataobj;

import com.kwai.imsdk.internal.data.SeqRange;

public interface MsgContentInfo {
    long getMsgId();

    String getSender();

    long getSeq();

    long getClientSeq();

    int getMsgType();

    int getReadStatus();

    int getOutboundStatus();

    String getText();

    String getUnknownTip();

    byte[] getContent();

    long getSendTime();

    long getReservedLong();

    int getTargetType();

    String getTarget();

    int getReservedInt1();

    int getReservedInt2();

    int getReservedInt3();

    int getReservedInt4();

    SeqRange getExtraData();

    KwaiReminder getReminder();

    byte[] getExtra();

    boolean isReceiptRequired();
}
