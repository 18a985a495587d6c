package com.velbeno.app.lifecycle;

/** Holder of the interceptor type of error handlers ordered by priority. */
public final class ErrorHandler {
  public interface ErrorInterceptor {
    int getPriority();

    /** True when the error was handled. */
    boolean handleError(Throwable throwable);
  }
}
