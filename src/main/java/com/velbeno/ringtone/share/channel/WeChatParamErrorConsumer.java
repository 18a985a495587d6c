/*
 * Error handler for the WeChat session share streams; it ignores the failure itself and shows the
 * fixed toast from WeChatSessionShare.showParamError.
 */
package com.velbeno.ringtone.share.channel;

import io.reactivex.functions.Consumer;

final class WeChatParamErrorConsumer implements Consumer {
  static final Consumer INSTANCE = new WeChatParamErrorConsumer();

  private WeChatParamErrorConsumer() {
  }

  @Override
  public final void accept(Object o) {
    WeChatSessionShare.showParamError();
  }
}
