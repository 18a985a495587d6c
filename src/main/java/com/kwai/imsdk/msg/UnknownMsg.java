/*
 * Stands in for messages of an unrecognized type: it ignores content bytes and shows mUnknownTip
 * as both text and summary, falling back to the shared, mutable defaultSummary when the tip is
 * empty.
 */
package com.kwai.imsdk.msg;

import android.text.TextUtils;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;

public final class UnknownMsg extends BaseMsg {
    public static String defaultSummary = "";

    public UnknownMsg(MessageDataObj msgDO) {
        super(msgDO);
    }

    @Override
    public final void handleContent(byte[] content) {
    }

    @Override
    public final String getText() {
        return getSummary();
    }

    @Override
    public final String getSummary() {
        if (TextUtils.isEmpty(this.mUnknownTip)) {
            return defaultSummary;
        }
        return this.mUnknownTip;
    }
}
