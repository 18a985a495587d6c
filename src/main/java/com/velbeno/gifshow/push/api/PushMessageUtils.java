/*
 * Small static helpers that read ids from PushMessageData.
 */
package com.velbeno.gifshow.push.api;

import android.text.TextUtils;

import com.velbeno.gifshow.push.model.PushMessageData;

public abstract class PushMessageUtils {
  public static String getPushId(PushMessageData messageData) {
    return messageData.mPushId;
  }

  /**
   * Turns the provider's id into an int with String.hashCode, so "a" gives 97. An empty or null id
   * throws, and different ids can share a hash.
   */
  public static int getIdHash(PushIdProvider idProvider, PushMessageData messageData) {
    String id = idProvider.getId(messageData);
    if (TextUtils.isEmpty(id)) {
      throw new IllegalArgumentException("push msg id cannot be null or empty");
    }
    return id.hashCode();
  }

}
