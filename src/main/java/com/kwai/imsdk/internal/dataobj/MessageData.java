package com.kwai.imsdk.internal.dataobj;

/**
 * A message as stored: the stored row (MessageDataObj) and the message objects built from it
 * (BaseMsg) both answer these.
 */
public interface MessageData {
    long getSeq();

    long getClientSeq();

    int getMsgType();

    String getTarget();

    int getTargetType();
}
