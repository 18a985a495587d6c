// Stands in for the Kwai media cache SDK's global switch.
package com.kwai.cache;

public final class AwesomeCache {
  static boolean enabled;

  public static void globalEnableCache(boolean enable) {
    enabled = enable;
  }
}
