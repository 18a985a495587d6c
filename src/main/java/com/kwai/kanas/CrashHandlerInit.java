/*
 * Sets up crash reporting on the worker thread: it builds a crash config from the client context,
 * hands stored crash logs to a consumer, then starts native crash capture.
 */
package com.kwai.kanas;

import com.kwai.breakpad.NativeCrashHandler;
import com.kwai.kanas.crash.CrashConfig;
import com.kwai.kanas.crash.CrashLogCallable;
import com.kwai.kanas.crash.CrashLogConsumer;

import io.reactivex.internal.functions.Functions;

final class CrashHandlerInit implements Runnable {
  private final KanasClient client;

  CrashHandlerInit(KanasClient client) {
    this.client = client;
  }

  @Override
  public final void run() {
    KanasClient client = this.client;
    CrashConfig crashHandlerConfig = new CrashConfig(
        client.context);
    // No scheduler is given, so the callable runs right here on subscribe; its errors go to an
    // empty consumer and are dropped.
    io.reactivex.Observable.fromCallable(new CrashLogCallable(crashHandlerConfig))
        .subscribe(CrashLogConsumer.INSTANCE,
            Functions.emptyConsumer());
    // Native capture starts only if the dump directory already exists or mkdirs succeeds.
    if (crashHandlerConfig.dumpDir.exists() ||
        crashHandlerConfig.dumpDir.mkdirs()) {
      NativeCrashHandler
          .init(crashHandlerConfig.context,
              crashHandlerConfig.dumpDir.getAbsolutePath(), false,
              "");

    }
  }
}
