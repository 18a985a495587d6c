// Stands in for the Azeroth SDK's URL helper: the host of a URL ("" when it has none).
package com.kwai.middleware.azeroth.utils;

import android.net.Uri;

public final class UrlUtils {
  private UrlUtils() {
  }

  public static String getHost(String url) {
    String host = url == null ? null : Uri.parse(url).getHost();
    return host == null ? "" : host;
  }
}
