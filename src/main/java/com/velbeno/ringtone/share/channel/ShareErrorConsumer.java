/*
 * Error handler for the QQ share streams: whatever the failure, it shows one fixed toast, and the
 * single shared INSTANCE serves every subscription.
 */
package com.velbeno.ringtone.share.channel;

import com.kwai.app.toast.Toaster;

import io.reactivex.functions.Consumer;

final class ShareErrorConsumer implements Consumer {
  static final Consumer INSTANCE = new ShareErrorConsumer();

  private ShareErrorConsumer() {
  }

  @Override
  public final void accept(Object o) {
    Toaster.showShort("分享参数获取失败");
  }
}
