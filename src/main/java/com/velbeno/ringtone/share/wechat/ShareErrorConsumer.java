/*
 * Singleton error handler for the timeline share stream; it reacts to any error by showing
 * WxTimelineShareLauncher's toast.
 */
package com.velbeno.ringtone.share.wechat;

import io.reactivex.functions.Consumer;

final class ShareErrorConsumer implements Consumer {
    static final ShareErrorConsumer INSTANCE = new ShareErrorConsumer();

    private ShareErrorConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        WxTimelineShareLauncher.showEmptyToast();
    }
}
