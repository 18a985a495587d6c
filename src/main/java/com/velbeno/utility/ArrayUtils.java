package com.velbeno.utility;

public final class ArrayUtils {
  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }
}
