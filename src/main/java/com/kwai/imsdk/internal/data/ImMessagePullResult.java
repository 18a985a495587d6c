/*
 * Pairs the messages from one pull with a code telling whether more remain, none remain, or the
 * pull failed.
 */
package com.kwai.imsdk.internal.data;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.kwai.imsdk.msg.BaseMsg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ImMessagePullResult {
  private final List<BaseMsg> messages;
  private final int resultCode;

  public ImMessagePullResult(int resultCode, @NonNull List<BaseMsg> messages) {
    // The list is kept as given, not copied.
    this.messages = messages;
    this.resultCode = resultCode;
  }

  @NonNull
  public List<BaseMsg> getMessages() {
    return messages;
  }

  @PullResult
  public int getResultCode() {
    return resultCode;
  }

  /**
   * Lint checks getResultCode against these values; 0 means more messages remain rather than a
   * generic success.
   */
  @IntDef({PullResult.HAS_MORE, PullResult.NO_MORE, PullResult.ERROR})
  @Retention(RetentionPolicy.SOURCE)
  public @interface PullResult {
    int HAS_MORE = 0;
    int NO_MORE = 1;
    int ERROR = -1;
  }
}
