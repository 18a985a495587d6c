package com.kwai.app.toast;

import android.support.annotation.StringRes;

/** Same toasts as {@link ToastUtils}; also reachable through {@link #getInstance()}. */
public final class ToastHelper {
  private static final ToastHelper INSTANCE = new ToastHelper();

  public static ToastHelper getInstance() {
    return INSTANCE;
  }

  public static void show(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void show(@StringRes int id) {
    ToastUtils.show(id);
  }

  public static void showToast(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void showToast(@StringRes int id) {
    ToastUtils.show(id);
  }

  public static void showText(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void showText(@StringRes int id) {
    ToastUtils.show(id);
  }

  public static void info(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void showError(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void showError(@StringRes int id) {
    ToastUtils.show(id);
  }

  public static void error(CharSequence text) {
    ToastUtils.show(text);
  }

  public static void showErrorToast(@StringRes int id) {
    ToastUtils.show(id);
  }
}
