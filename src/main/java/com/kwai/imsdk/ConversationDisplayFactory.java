/*
 * Declares a conversion from message content info to a display attachment that must not be null.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public interface ConversationDisplayFactory {
    @NonNull
    BaseAttachment toDisplay(MsgContentInfo msgContentInfo);
}
