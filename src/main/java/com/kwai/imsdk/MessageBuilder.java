package com.kwai.imsdk;

import android.support.annotation.NonNull;

import com.kwai.imsdk.internal.dataobj.MessageData;
import com.kwai.imsdk.msg.MessageResult;

/**
 * Builds the message for the given state. Implementations must not return null.
 */
public interface MessageBuilder {
    @NonNull
    MessageResult build(MessageData msgContent, @KwaiIMConstants.MessageState int state);
}
