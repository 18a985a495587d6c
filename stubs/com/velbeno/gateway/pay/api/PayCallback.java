// Stand-in for the payment gateway SDK's host callback (the SDK is not served).
package com.velbeno.gateway.pay.api;

import android.content.Context;
import android.net.Uri;
import java.util.List;

public interface PayCallback {
  boolean handleUrl(String url);

  void onNavigate(Context context, Uri uri);

  String getAppId();

  List<String> getExcludedHosts();
}
