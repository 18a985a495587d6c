/*
 * Maps a message to its deduplication id, its notification id, and the Intent opened when it is
 * tapped.
 */
package com.velbeno.gifshow.push.api;

import android.content.Intent;

import com.velbeno.gifshow.push.model.PushMessageData;

public interface PushIdProvider<T extends PushMessageData> {
  String getId(T data);

  int getNotificationId(T data);

  Intent getIntent(T data);
}
