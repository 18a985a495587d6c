/*
 * Converts page-record callbacks into event packages and posts each one to the client's worker
 * thread with flag 0.
 */
package com.kwai.kanas;

import com.client.log.proto.event.model.ClientEvent;
import com.google.common.base.Optional;
import com.kwai.kanas.page.PageRecord;

final class EventSink implements PageEventListener {
  private final KanasClient client;

  EventSink(KanasClient client) {
    this.client = client;
  }

  @Override
  public final void onEvent(PageRecord itemContent,
      int event, int type, Integer valueCount, Integer op, Long interval, boolean isVector,
      boolean isVerticalSlide) {
    KanasClient client = this.client;
    ClientEvent.EventPackage event1 = new ClientEvent.EventPackage();
    event1.action = event;
    event1.type = type;
    // A null op or valueCount defaults to 1.
    event1.op = Optional.fromNullable(op).or(1);
    event1.valueCount = Optional.fromNullable(valueCount).or(1);
    // Type 1 carries timing: a null interval falls back to the record's duration, and the vector
    // and vertical-slide flags are set; type 2 carries the record's params instead.
    if (type == 1) {
      event1.interval = Optional.fromNullable(interval).or(itemContent.duration);
      event1.vector = isVector;
      event1.verticalSlide = isVerticalSlide;
    }
    if (type == 2) {
      event1.params = itemContent.getParams();
    }
    event1.page = LogMessageBuilder.buildPagePackage(itemContent);
    event1.referPage = LogMessageBuilder.buildPagePackage(itemContent.referPage);

    // The refer element is set only when the refer page has a recorded element; otherwise it stays
    // unset.
    if (itemContent.referPage != null && itemContent.referPage.element != null) {
      event1.referElement = LogMessageBuilder.buildElementPackage(itemContent.referPage.element.action, itemContent.referPage.element.params);
    }
    event1.details = Optional.fromNullable(itemContent.details).or("");
    client.workerHandler.post(new EventLogTask(client, event1, /* sendImmediately = */ 0));
  }
}
