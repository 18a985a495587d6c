/*
 * Closes a resource and discards any IOException; other exceptions from close still propagate.
 */
package com.velbeno.utility;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
  public static void closeQuietly(Closeable c) {
    // A null argument does nothing.
    if (c != null) {
      try {
        c.close();
      } catch (IOException ignored) {
        // nothing to do
      }
    }
  }
}
