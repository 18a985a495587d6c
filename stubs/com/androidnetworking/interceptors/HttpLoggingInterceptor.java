// Stands in for Fast-Android-Networking's logging interceptor: its log levels.
package com.androidnetworking.interceptors;

public class HttpLoggingInterceptor {
  public enum Level {
    NONE, BASIC, HEADERS, BODY
  }
}
