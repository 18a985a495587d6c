package com.kwai.imsdk.internal.client;

import android.support.annotation.RestrictTo;

import com.kwai.imsdk.internal.data.MessageReceipt;

import java.util.List;

/**
 * This class is {@link android.support.annotation.RestrictTo} library.
 * interface of notifying message receipts and read receipts
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SessionInfoUpdateListener {
  /**
   * Receipts arrive as a list, so one callback can carry several.
   */
  void onMessageReceipt(List<MessageReceipt> messageReceipt);

  /**
   * readSeq is passed as a long.
   */
  void onReadReceipt(String target, int targetType, final long readSeq);

}
