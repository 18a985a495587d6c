package com.velbeno.app.common;

import android.content.Context;

import com.velbeno.app.error.ErrorReporter;

import io.reactivex.functions.Consumer;

/** Error consumer that reports a throwable through {@link ErrorReporter} (which toasts it). */
public class ErrorToastConsumer<T> implements Consumer<T> {
  protected final Context context;

  public ErrorToastConsumer() {
    this(null);
  }

  public ErrorToastConsumer(Context context) {
    this.context = context;
  }

  @Override
  public void accept(T value) {
    if (value instanceof Throwable) {
      handleError((Throwable) value);
    }
  }

  public void handleError(Throwable throwable) {
    ErrorReporter.report(throwable);
  }
}
