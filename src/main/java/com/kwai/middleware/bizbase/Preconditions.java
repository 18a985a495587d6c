/*
 * Null checks that print a NullPointerException's stack trace instead of throwing, then return the
 * reference unchanged.
 */
package com.kwai.middleware.bizbase;

import com.kwai.middleware.bizbase.annotation.CanIgnoreReturnValue;

public class Preconditions {

  @CanIgnoreReturnValue
  public static <T> T requireNonNull(T ref) {
    if (ref == null) {
      logError(new NullPointerException());
    }
    return ref;
  }

  private static void logError(RuntimeException e) {
    e.printStackTrace();
  }
}
