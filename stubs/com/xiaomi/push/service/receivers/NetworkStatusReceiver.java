// Stand-in for the Xiaomi MiPush network watcher (not served): there is no push connection to
// wake, so a network change does nothing.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {}
}
