/*
 * Source-only int annotation naming share platform ids. Its IntRange lint bound starts one above
 * CUSTOM_PLATFORM_START, at 1001.
 */
package com.kwai.middleware.sharekit.model;

import android.support.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntRange(from = SharePlatform.CUSTOM_PLATFORM_START + 1)
@Retention(RetentionPolicy.SOURCE)
public @interface SharePlatform {
  int CUSTOM_PLATFORM_START = 1000;

  int UNKNOWN = 0;
  int QQ_FRIENDS = 1;
  int QQ_ZONE = 2;
  int WEIBO = 3;
  int WECHAT_FRIENDS = 4;
  int WECHAT_MONMENTS = 5;
  int WECHAT_WOW = 6;
  int KWAI = 101;
}
