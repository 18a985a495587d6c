package com.velbeno.utility.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** Connectivity state and URL escaping. */
public class NetworkUtils {
  @SuppressWarnings("deprecation")
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    if (context == null) {
      return null;
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm == null ? null : cm.getActiveNetworkInfo();
  }

  public static NetworkInfo getNetworkInfo(Context context) {
    return getActiveNetworkInfo(context);
  }

  @SuppressWarnings("deprecation")
  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return info != null && info.isConnected();
  }

  public static boolean isNetworkAvailable(Context context) {
    return isNetworkConnected(context);
  }

  /** "wifi", "mobile", another type name in lower case, or "unknown" when offline. */
  @SuppressWarnings("deprecation")
  public static String getNetworkType(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    if (info == null || !info.isConnected()) {
      return "unknown";
    }
    switch (info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return "wifi";
      case ConnectivityManager.TYPE_MOBILE:
        return "mobile";
      default:
        return String.valueOf(info.getTypeName()).toLowerCase();
    }
  }

  public static String encode(String s) {
    try {
      return URLEncoder.encode(s, "utf-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String decode(String s) {
    try {
      return URLDecoder.decode(s, "utf-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
