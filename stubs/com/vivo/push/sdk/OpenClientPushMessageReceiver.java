// Stand-in for the vivo push receiver base (not served). A broadcast posted by a test with action
// com.vivo.pushclient.action.RECEIVE and string extras "title" and "skip_content" becomes a
// notification click; one with the extra "reg_id" becomes a reg-id callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.hasExtra("reg_id")) {
      onReceiveRegId(context, intent.getStringExtra("reg_id"));
    } else {
      onNotificationMessageClicked(context, new UPSNotificationMessage(
          intent.getStringExtra("title"), intent.getStringExtra("skip_content")));
    }
  }

  public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

  public abstract void onReceiveRegId(Context context, String regId);
}
