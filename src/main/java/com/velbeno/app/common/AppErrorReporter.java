package com.velbeno.app.common;

import com.velbeno.app.error.ErrorReporter;

/** Reports an error with a context or tag; the work is done by {@link ErrorReporter}. */
public final class AppErrorReporter {
  public static void report(Object contextOrTag, Throwable throwable) {
    ErrorReporter.report(throwable);
  }
}
