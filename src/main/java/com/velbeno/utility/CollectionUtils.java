package com.velbeno.utility;

import java.util.Collection;

public final class CollectionUtils {
  public static boolean isEmpty(Collection<?> c) {
    return c == null || c.isEmpty();
  }
}
