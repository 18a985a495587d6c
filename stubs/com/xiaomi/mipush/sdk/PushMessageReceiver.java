// Stand-in for the Xiaomi MiPush receiver base (not served). A broadcast posted by a test is
// turned into the callback the SDK would make: action com.xiaomi.mipush.RECEIVE_MESSAGE with the
// string extra "content" (and boolean "clicked" for a notification click), MESSAGE_ARRIVED with
// "content", ERROR with "command", string-list "arguments" and long "result_code".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
    if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(action)) {
      if (intent.getBooleanExtra("clicked", false)) {
        onNotificationMessageClicked(context, message);
      } else {
        onReceivePassThroughMessage(context, message);
      }
    } else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(action)) {
      onNotificationMessageArrived(context, message);
    } else if ("com.xiaomi.mipush.ERROR".equals(action)) {
      MiPushCommandMessage result = new MiPushCommandMessage(intent.getStringExtra("command"),
          intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", -1));
      onCommandResult(context, result);
      if (MiPushClient.COMMAND_REGISTER.equals(result.getCommand())) {
        onReceiveRegisterResult(context, result);
      }
    }
  }

  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

  public void onCommandResult(Context context, MiPushCommandMessage message) {}

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}
}
