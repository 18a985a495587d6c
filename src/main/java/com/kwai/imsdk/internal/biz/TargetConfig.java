/*
 * Stores numeric settings as decimal strings in KvtBiz entries of type 1 and parses them back on
 * read. Missing entries give the caller's default for ints and 0 for longs.
 */
package com.kwai.imsdk.internal.biz;

import com.kwai.chat.components.utils.NumberUtils;
import com.kwai.imsdk.internal.dataobj.KvtDataObj;

/**
 * 保存设置。
 */
public final class TargetConfig {

  /**
   * 获取配置信息
   *
   * @param key 配置 key
   * @return 对应的配置信息
   */
  public static int getIntValue(String key, int defaultValue) {
    KvtDataObj kvt = KvtBiz.getKvt(1, key);
    if (kvt != null) {
      return NumberUtils.parseInt(kvt.getValue(), defaultValue);
    } else {
      return defaultValue;
    }
  }

  /**
   * 设置配置信息
   *
   * @param key 配置 key
   * @param value 对应的配置信息
   */
  public static void setLongValue(String key, long value) {
    // Type 1 matches the type both getters read with, so a value saved here is found by them.
    KvtDataObj kvt = new KvtDataObj(key, String.valueOf(value), 1);
    KvtBiz.saveKvt(kvt);
  }

  public static long getLongValue(String key) {
    KvtDataObj kvt = KvtBiz.getKvt(1, key);
    if (kvt != null) {
      return NumberUtils.parseLong(kvt.getValue());
    } else {
      return 0L;
    }
  }
}
