/*
 * Worker task that puts one task-event package into a fresh report message from the client's
 * builder and enqueues it with the given flag, which is 1 when the stat was marked immediate.
 */
package com.kwai.kanas;

import com.client.log.proto.event.model.ClientEvent;
import com.client.log.proto.report.ClientLog;

final class StatLogTask implements Runnable {
  private final KanasClient client;
  private final ClientEvent.TaskEventPackage event;
  private final int flags;

  StatLogTask(KanasClient client,
      ClientEvent.TaskEventPackage event, int flags) {
    this.client = client;
    this.event = event;
    this.flags = flags;
  }

  @Override
  public final void run() {
    ClientLog.ReportEvent message = this.client.messageBuilder.buildReportEvent();
    message.event.taskEventPackage = this.event;
    this.client.enqueue(message, this.flags);
  }
}
