package com.velbeno.app.error;

import android.text.TextUtils;

import com.kwai.app.toast.Toaster;
import com.velbeno.utility.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands an error to the registered handlers, lowest priority number first, until one takes it.
 * An error no handler takes is shown as a toast of its message.
 */
public final class ErrorReporter {
  public interface ErrorHandler {
    int getPriority();

    /** True when the error was handled. */
    boolean handle(Throwable throwable);
  }

  private static final List<ErrorHandler> HANDLERS = new ArrayList<>();

  public static synchronized void addHandler(ErrorHandler handler) {
    HANDLERS.add(handler);
    Collections.sort(HANDLERS, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
  }

  public static void report(Throwable throwable) {
    if (throwable == null) {
      return;
    }
    Log.e("ErrorReporter", String.valueOf(throwable), throwable);
    List<ErrorHandler> handlers;
    synchronized (ErrorReporter.class) {
      handlers = new ArrayList<>(HANDLERS);
    }
    for (ErrorHandler handler : handlers) {
      if (handler.handle(throwable)) {
        return;
      }
    }
    String message = throwable.getMessage();
    if (!TextUtils.isEmpty(message)) {
      Toaster.showShort(message);
    }
  }
}
