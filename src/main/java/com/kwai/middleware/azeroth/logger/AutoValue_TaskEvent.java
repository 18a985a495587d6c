package com.kwai.middleware.azeroth.logger;

import static com.kwai.middleware.azeroth.logger.AutoValue_Page.present;
import static com.kwai.middleware.azeroth.logger.AutoValue_Page.required;

/** The value class and builder of {@link TaskEvent}, as the AutoValue processor would write them. */
final class AutoValue_TaskEvent extends TaskEvent {
  private final String eventId;
  private final String eventName;
  private final String type;
  private final String status;
  private final String operationType;
  private final String operationDirection;
  private final String operationTarget;
  private final String detail;
  private final Source source;

  private AutoValue_TaskEvent(Builder b) {
    eventId = b.eventId;
    eventName = b.eventName;
    type = b.type;
    status = b.status;
    operationType = b.operationType;
    operationDirection = b.operationDirection;
    operationTarget = b.operationTarget;
    detail = b.detail;
    source = b.source;
  }

  @Override public String getEventId() { return eventId; }
  @Override public String getEventName() { return eventName; }
  @Override public String getType() { return type; }
  @Override public String getStatus() { return status; }
  @Override public String getOperationType() { return operationType; }
  @Override public String getOperationDirection() { return operationDirection; }
  @Override public String getOperationTarget() { return operationTarget; }
  @Override public String getDetail() { return detail; }
  @Override public Source getSource() { return source; }

  static final class Builder extends TaskEvent.TaskEventBuilder {
    private String eventId;
    private String eventName;
    private String type;
    private String status;
    private String operationType;
    private String operationDirection;
    private String operationTarget;
    private String detail;
    private Source source;

    @Override public TaskEvent.TaskEventBuilder setEventId(String v) { eventId = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setEventName(String v) { eventName = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setType(String v) { type = required(v, "type"); return this; }
    @Override public TaskEvent.TaskEventBuilder setStatus(String v) { status = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setOperationType(String v) { operationType = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setOperationDirection(String v) { operationDirection = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setOperationTarget(String v) { operationTarget = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setDetail(String v) { detail = v; return this; }
    @Override public TaskEvent.TaskEventBuilder setSource(Source v) { source = required(v, "source"); return this; }

    @Override TaskEvent buildEvent() {
      present(type, "type");
      present(source, "source");
      return new AutoValue_TaskEvent(this);
    }
  }
}
