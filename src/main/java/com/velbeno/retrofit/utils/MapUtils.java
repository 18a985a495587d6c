package com.velbeno.retrofit.utils;

import java.util.Map;

/**
 * Map 操作相关的工具方法.
 *
 */
public final class MapUtils {

  /**
   * 遍历 mapA 和 mapB 的值, 将 null 值用空字符串的替换掉.
   *
   * @param mapA 键值对容器1
   * @param mapB 键值对容器2
   */
  public static void fillNullValues(Map<String, String> mapA, Map<String, String> mapB) {
    // Overwriting existing keys during keySet iteration is not a structural change, so no
    // ConcurrentModificationException. Null maps are skipped.
    if (mapA != null) {
      for (String key : mapA.keySet()) {
        if (mapA.get(key) == null) {
          mapA.put(key, "");
        }
      }
    }
    if (mapB != null) {
      for (String key : mapB.keySet()) {
        if (mapB.get(key) == null) {
          mapB.put(key, "");
        }
      }
    }
  }

}
