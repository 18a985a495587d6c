/*
 * Message with no payload to parse. Its summary is the tip text from the content info, or the
 * shared static defaultSummary when that tip is empty.
 */
package com.kwai.imsdk.attachment;

import android.text.TextUtils;

import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

public final class PlaceholderAttachment extends BaseAttachment {

    public static String defaultSummary = "";

    public PlaceholderAttachment(MsgContentInfo contentInfo) {
        super(contentInfo);
    }

    @Override
    public final String getSummary() {
        return TextUtils.isEmpty(displayName) ? defaultSummary : displayName;
    }

    @Override
    public final void decode(byte[] data) {
    }
}
