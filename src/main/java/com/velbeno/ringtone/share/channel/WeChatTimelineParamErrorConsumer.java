/*
 * Error handler for the WeChat timeline share stream; it ignores the throwable and shows the fixed
 * toast from WeChatTimelineShare.showParamError.
 */
package com.velbeno.ringtone.share.channel;

import io.reactivex.functions.Consumer;

final class WeChatTimelineParamErrorConsumer implements Consumer {
  static final Consumer INSTANCE = new WeChatTimelineParamErrorConsumer();

  private WeChatTimelineParamErrorConsumer() {
  }

  @Override
  public final void accept(Object throwable) {
    WeChatTimelineShare.showParamError();
  }
}
