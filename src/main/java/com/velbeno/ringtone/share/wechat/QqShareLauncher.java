package com.velbeno.ringtone.share.wechat;

import android.support.v4.app.FragmentActivity;

import com.velbeno.ringtone.share.channel.QqShareHelper;
import com.velbeno.ringtone.share.content.SourceShareData;
import com.velbeno.ringtone.share.source.ShareSource;

/**
 * QQ / Qzone share of a ShareSource: the source is read as share data and handed to
 * QqShareHelper, which checks the QQ install and sends it.
 */
public final class QqShareLauncher {
    private final QqShareHelper helper;

    public QqShareLauncher(FragmentActivity activity, ShareSource source) {
        helper = new QqShareHelper(activity, new SourceShareData(source));
    }

    public void shareToFriend() {
        helper.shareToQq();
    }

    public void shareToZone() {
        helper.shareToQzone();
    }
}
