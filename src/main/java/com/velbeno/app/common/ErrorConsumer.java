package com.velbeno.app.common;

import android.content.Context;

import com.velbeno.app.error.ErrorReporter;

import io.reactivex.functions.Consumer;

/** Error consumer of subscriptions: hands the error to {@link ErrorReporter}. */
public class ErrorConsumer implements Consumer<Throwable> {
  protected final Context context;

  public ErrorConsumer() {
    this(null);
  }

  public ErrorConsumer(Context context) {
    this.context = context;
  }

  @Override
  public void accept(Throwable throwable) {
    handleError(throwable);
  }

  public void handleError(Throwable throwable) {
    ErrorReporter.report(throwable);
  }
}
