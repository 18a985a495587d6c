// Stands in for Fast-Android-Networking (not served here): set up once with the app's OkHttp
// client; nothing in the build sends requests through it.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {
  private static OkHttpClient client;
  private static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

  private AndroidNetworking() {
  }

  public static void initialize(Context context) {
    initialize(context, new OkHttpClient());
  }

  public static void initialize(Context context, OkHttpClient okHttpClient) {
    client = okHttpClient;
  }

  public static void enableLogging() {
    enableLogging(HttpLoggingInterceptor.Level.BASIC);
  }

  public static void enableLogging(HttpLoggingInterceptor.Level level) {
    logLevel = level;
  }
}
