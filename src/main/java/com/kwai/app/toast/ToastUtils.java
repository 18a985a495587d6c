package com.kwai.app.toast;

import android.support.annotation.StringRes;

/** Short toasts of a text or a string resource; shown through {@link Toaster}. */
public final class ToastUtils {
  public static void show(CharSequence text) {
    Toaster.showShort(text == null ? "" : text.toString());
  }

  public static void show(@StringRes int id) {
    Toaster.showShort(id);
  }

  public static void showShort(CharSequence text) {
    show(text);
  }

  public static void shortToast(CharSequence text) {
    show(text);
  }

  public static void showToast(CharSequence text) {
    show(text);
  }

  public static void showToast(@StringRes int id) {
    show(id);
  }

  public static void showMessage(CharSequence text) {
    show(text);
  }

  public static void showMessage(@StringRes int id) {
    show(id);
  }

  public static void showInfo(CharSequence text) {
    show(text);
  }

  public static void showSuccess(@StringRes int id) {
    show(id);
  }

  public static void showWarning(@StringRes int id) {
    show(id);
  }

  public static void showError(CharSequence text) {
    show(text);
  }

  public static void showError(@StringRes int id) {
    show(id);
  }

  public static void showErrorToast(@StringRes int id) {
    show(id);
  }
}
