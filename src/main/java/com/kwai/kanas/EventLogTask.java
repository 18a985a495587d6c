/*
 * Worker-thread task that wraps one event package in a fresh report message from the client's
 * builder and passes it to the client's enqueue with the given flags.
 */
package com.kwai.kanas;

import com.client.log.proto.event.model.ClientEvent;
import com.client.log.proto.report.ClientLog;

final class EventLogTask implements Runnable {
  private final KanasClient client;
  private final ClientEvent.EventPackage event;
  private final int flags;

  EventLogTask(KanasClient client,
      ClientEvent.EventPackage event, int flags) {
    this.client = client;
    this.event = event;
    this.flags = flags;
  }

  @Override
  public final void run() {
    ClientLog.ReportEvent message = this.client.messageBuilder.buildReportEvent();
    message.event.eventPackage = this.event;
    this.client.enqueue(message, this.flags);
  }
}
