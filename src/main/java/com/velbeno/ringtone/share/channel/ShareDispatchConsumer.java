/*
 * Builds the Tencent SDK parameter bundle from a zipped ShareInfo and sends it to Qzone or QQ for
 * the QqShareHelper it was built with. The share type held here goes into the bundle as req_type
 * and also picks the target.
 */
package com.velbeno.ringtone.share.channel;

import android.os.Bundle;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.share.content.ShareInfo;
import com.velbeno.utility.ResourceUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

final class ShareDispatchConsumer implements Consumer {
    private final QqShareHelper owner;

    private final int shareType;

    ShareDispatchConsumer(QqShareHelper subject, int argumentShareType) {
        this.owner = subject;
        this.shareType = argumentShareType;
    }

    @Override
    public final void accept(Object o) {
        QqShareHelper owner = this.owner;
        int shareType = this.shareType;
        ShareInfo shareInfo = (ShareInfo) o;
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", shareInfo.title);
        params.putString("summary", shareInfo.text);
        params.putString("targetUrl", shareInfo.url);
        params.putString("appName", ResourceUtil.getString(R.string.application_name));
        // Type 0 sends to Qzone, which takes the picture as a one-element list under imageUrl; any
        // other type sends to QQ, with the local path under imageLocalUrl.
        if (shareType == 0) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareInfo.file.getAbsolutePath());
            params.putStringArrayList("imageUrl", imageUrls);
            owner.tencent.shareToQzone(owner.activity, params, owner.listener);
        } else {
            params.putString("imageLocalUrl", shareInfo.file.getAbsolutePath());
            owner.tencent.shareToQQ(owner.activity, params, owner.listener);
        }
    }
}
