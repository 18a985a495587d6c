/*
 * Contract the host app implements to give the push code its contexts, id provider, optional
 * listener and notification channel. It also supplies the message class and Gson used for parsing,
 * plus checks for a foreground activity and for whether a channel is enabled.
 */
package com.velbeno.gifshow.push.api;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.model.PushMessageData;

public interface PushHost {
  @NonNull Context getContext();

  @NonNull Context getAppContext();

  /**
   * 返回值不可为 null
   */
  @NonNull PushIdProvider getPushIdProvider();

  /**
   * 可以为 null
   */
  @Nullable PushListener getListener();

  /**
   * 可以为 null
   */
  @Nullable NotificationChannel getNotificationChannel();

  /**
   * PushHelper.buildGson registers the message deserializer for the class returned here.
   */
  Class<? extends PushMessageData> getMessageClass();

  Gson getGson();

  boolean isActivityForeground(Activity activity);

  boolean isChannelEnabled(PushChannel channel);
}
