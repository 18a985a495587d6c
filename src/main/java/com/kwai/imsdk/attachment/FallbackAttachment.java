/*
 * Text message whose summary falls back to the text stored from the content info whenever the
 * parsed payload gives an empty one.
 */
package com.kwai.imsdk.attachment;

import android.text.TextUtils;

import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class FallbackAttachment extends TextAttachment {

    public FallbackAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final String getSummary() {
        return TextUtils.isEmpty(super.getSummary()) ? summary : super.getSummary();
    }
}
