// Stands in for the Azeroth SDK's quiet close.
package com.kwai.middleware.azeroth.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {
  private CloseUtils() {
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
      // nothing to do
    }
  }
}
