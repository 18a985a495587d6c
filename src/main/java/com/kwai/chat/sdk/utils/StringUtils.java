/*
 * Null-tolerant string helpers. The aliases emptyIfNull, nullToEmpty and safeString each route
 * through getStringNotNull to turn null into "". The join and equals methods wrap
 * android.text.TextUtils. validDomain parses its input with android.net.Uri and logs every
 * rejection.
 */
package com.kwai.chat.sdk.utils;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.kwai.chat.components.mylogger.MyLog;

@Keep
public class StringUtils {
  private static  final String TAG = "StringUtils";
  public static boolean validDomain(String domain, boolean hasScheme) {
    if (TextUtils.isEmpty(domain)) {
      MyLog.e(TAG, "invalid empty domain:");
      return false;
    }
    try {
      Uri uri = Uri.parse(domain);
      if (!hasScheme && TextUtils.isEmpty(uri.getPath())) {
        MyLog.e(TAG, "invalid domain:" + domain);
        return false;
      }
      if (hasScheme && (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()))) {
        MyLog.e(TAG, "invalid domain:" + domain);
        return false;
      }
      return true;
    } catch (Exception e) {
      MyLog.e(e);
      return false;
    }
  }

  public static String getStringNotNull(String value) {
    return value == null ? "" : value;
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static String emptyIfNull(String value) {
    return getStringNotNull(value);
  }

  public static String nullToEmpty(String value) {
    return getStringNotNull(value);
  }

  public static String safeString(String value) {
    return getStringNotNull(value);
  }

  public static String join(Object[] parts, String separator) {
    return TextUtils.join(separator, parts);
  }

  public static String join(Iterable<?> parts, String separator) {
    return TextUtils.join(separator, parts);
  }

  /** An extension without its leading dot; "" for null. */
  public static String normalizeExtension(String ext) {
    ext = getStringNotNull(ext);
    // Only one leading dot is dropped, so "..png" becomes ".png".
    return ext.startsWith(".") ? ext.substring(1) : ext;
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    return TextUtils.equals(a, b);
  }

  public static String defaultIfEmpty(String value, String defaultValue) {
    // An empty string counts as missing too, so "" returns defaultValue.
    return isEmpty(value) ? defaultValue : value;
  }
}
