/*
 * Contract for turning stored message data plus a send state into a non-null message.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;

import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.msg.BaseMsg;

public interface MessageBuilder {
    @NonNull
    BaseMsg build(MessageData msgContent, @KwaiIMConstants.MessageState int state);
}
