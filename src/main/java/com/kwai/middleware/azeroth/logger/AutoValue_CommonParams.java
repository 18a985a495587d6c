package com.kwai.middleware.azeroth.logger;

import static com.kwai.middleware.azeroth.logger.AutoValue_Page.present;
import static com.kwai.middleware.azeroth.logger.AutoValue_Page.required;

/** The value class and builder of {@link CommonParams}, as the AutoValue processor would write them. */
final class AutoValue_CommonParams extends CommonParams {
  private final String eventName;
  private final boolean debug;
  private final boolean foreground;
  private final String sessionId;

  private AutoValue_CommonParams(AutoValue_CommonParamsBuilder b) {
    eventName = b.eventName;
    debug = b.debug;
    foreground = b.foreground;
    sessionId = b.sessionId;
  }

  @Override public String getEventName() { return eventName; }
  @Override public boolean isDebug() { return debug; }
  @Override public boolean isForeground() { return foreground; }
  @Override public String getSessionId() { return sessionId; }

  static final class AutoValue_CommonParamsBuilder extends CommonParams.CommonParamsBuilder {
    private String eventName;
    private Boolean debug;
    private Boolean foreground;
    private String sessionId;

    @Override public CommonParams.CommonParamsBuilder setEventName(String v) { eventName = required(v, "eventName"); return this; }
    @Override public CommonParams.CommonParamsBuilder setDebug(boolean v) { debug = v; return this; }
    @Override public CommonParams.CommonParamsBuilder setForeground(boolean v) { foreground = v; return this; }
    @Override public CommonParams.CommonParamsBuilder setSessionId(String v) { sessionId = v; return this; }

    @Override CommonParams buildInternal() {
      present(eventName, "eventName");
      present(debug, "debug");
      present(foreground, "foreground");
      return new AutoValue_CommonParams(this);
    }
  }
}
