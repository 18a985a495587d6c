package com.velbeno.ringtone.share.wechat;

import io.reactivex.c.g;

final class ShareErrorConsumer implements g {
    static final ShareErrorConsumer INSTANCE = new ShareErrorConsumer();

    private ShareErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        WxTimelineShareLauncher.showEmptyToast();
    }
}
