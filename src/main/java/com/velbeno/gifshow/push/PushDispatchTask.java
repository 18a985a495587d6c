/*
 * Handles one received push message on the thread PushNotifier.dispatch posts it to. It stops on a
 * null message, drops an id already seen unless the message is living, and keeps a short id
 * history stored as JSON in preferences. It then builds the launch Intent and either posts a
 * notification or starts the activity. Each exit except the null one reports a result string
 * through onMessageHandled. PushNotifier.messageIdProvider must be set before run, since the id
 * and the intent both come from it.
 */
package com.velbeno.gifshow.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.velbeno.gifshow.push.model.PushMessageData;

import java.util.List;

final class PushDispatchTask implements Runnable {
  private final Context context;
  private final PushMessageData data;
  private final PushChannel channel;
  /**
   * When true, the duplicate check and the title/body requirement are skipped, and the activity is
   * started directly instead of posting a notification.
   */
  private final boolean living;

  PushDispatchTask(Context context, PushMessageData data, PushChannel channel, boolean living) {
    this.context = context;
    this.data = data;
    this.channel = channel;
    this.living = living;
  }

  @Override public final void run() {
    Context context = this.context;
    PushMessageData data = this.data;
    PushChannel channel = this.channel;
    boolean living = this.living;
    Context appContext = context.getApplicationContext();

    PushSdk.Holder.getInstance();

    if (data == null) {
      PushSdk.Holder.getInstance();
      PushSdk.Holder.getInstance();
      return;
    }

    String pushId = PushNotifier.messageIdProvider.getId(data);
    List<String> uniqueIds =
        PushPreferences.getInstance(appContext).getUniqueIds();
    PushSdk.Holder.getInstance();
    uniqueIds.contains(pushId);

    // A repeated id ends here only for non-living messages; a living message with a known id goes
    // on and is delivered again without changing the history.
    if (!living && uniqueIds.contains(pushId)) {
      PushSdk.Holder.getInstance().getApiService().onMessageHandled(channel, data, "duplicated");
      PushSdk.Holder.getInstance();
      PushSdk.Holder.getInstance();
      return;
    }

    if (!uniqueIds.contains(pushId)) {
      uniqueIds.add(pushId);
      // One old id is dropped for each new one added, so a 10-entry history that gets an 11th id
      // removes index 0 and stays at 10. The full list is then rewritten under push_unique_ids.
      int size = uniqueIds.size();
      PushSdk.Holder.getInstance();
      // Clear old ids.
      if (size > 10) {
        uniqueIds.remove(0);
      }
      PushPreferences.getInstance(appContext)
          .putString("push_unique_ids", new Gson().toJson(uniqueIds));
    }

    Intent intent = null;
    // An intent is built only for living messages or for messages with both a title and a body;
    // otherwise it stays null and the message is reported as sneaked.
    if (data != null && (living || (!TextUtils.isEmpty(data.mBody) && !TextUtils
        .isEmpty(data.mTitle)))) {
      intent = PushNotifier.messageIdProvider.getIntent(data);
      // For HUAWEI only the FLAG_ACTIVITY_CLEAR_TOP bit is cleared; any other flags the provider
      // set are kept.
      if (channel == PushChannel.HUAWEI) {
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }

      intent.putExtra("provider", channel.mName);
      intent.putExtra("message_id", PushNotifier.messageIdProvider.getId(data));
      intent.putExtra("PUSH_MSG_DATA", data);
    }

    if (intent == null) {
      PushSdk.Holder.getInstance().getApiService().onMessageHandled(channel, data, "sneaked");
      PushSdk.Holder.getInstance();
      PushSdk.Holder.getInstance();
      return;
    }

    // The notification is keyed by the provider's notification id, so a later message with the
    // same id replaces it. If buildNotification returns null (empty id), nothing is shown, but the
    // message is still reported as notified.
    if (!living) {
      Pair<Integer, NotificationCompat.Builder> notificationBuilderPair = PushNotifier
          .buildNotification(appContext, data, intent);
      if (notificationBuilderPair != null && notificationBuilderPair.second != null) {
        NotificationManager notificationManager =
            (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
          notificationManager.notify(notificationBuilderPair.first,
              notificationBuilderPair.second.build());
          PushSdk.Holder.getInstance();
          PushSdk.Holder.getInstance();
        }
      }
    } else {
      appContext.startActivity(intent);
    }

    PushSdk.Holder.getInstance().getApiService().onMessageHandled(channel, data, "notified");
    PushSdk.Holder.getInstance();
    PushSdk.Holder.getInstance();
  }
}
