// Stands in for the Azeroth SDK's list helper.
package com.kwai.middleware.azeroth.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {
  private ListUtils() {
  }

  @SafeVarargs
  public static <T> List<T> toList(T... items) {
    return new ArrayList<>(Arrays.asList(items));
  }
}
