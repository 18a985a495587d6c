/*
 * Worker task that passes an already built report message to the client's enqueue with flag 0.
 */
package com.kwai.kanas;

import com.client.log.proto.report.ClientLog;

final class LogPostTask implements Runnable {
  private final KanasClient client;
  private final ClientLog.ReportEvent message;

  LogPostTask(KanasClient client, ClientLog.ReportEvent message) {
    this.client = client;
    this.message = message;
  }

  @Override
  public final void run() {
    this.client.enqueue(this.message, /*sendImmediately=*/0);
  }
}
