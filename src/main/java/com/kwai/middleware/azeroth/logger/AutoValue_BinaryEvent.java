package com.kwai.middleware.azeroth.logger;

import static com.kwai.middleware.azeroth.logger.AutoValue_Page.present;
import static com.kwai.middleware.azeroth.logger.AutoValue_Page.required;

/** The value class and builder of {@link BinaryEvent}, as the AutoValue processor would write them. */
final class AutoValue_BinaryEvent extends BinaryEvent {
  private final CommonParams commonParams;
  private final String name;
  private final byte[] payload;

  private AutoValue_BinaryEvent(AutoValue_BinaryEventBuilder b) {
    commonParams = b.commonParams;
    name = b.name;
    payload = b.payload;
  }

  @Override public CommonParams getCommonParams() { return commonParams; }
  @Override public String getName() { return name; }
  @Override public byte[] getPayload() { return payload; }

  static final class AutoValue_BinaryEventBuilder extends BinaryEvent.BinaryEventBuilder {
    private CommonParams commonParams;
    private String name;
    private byte[] payload;

    @Override public BinaryEvent.BinaryEventBuilder setCommonParams(CommonParams v) { commonParams = required(v, "commonParams"); return this; }
    @Override public BinaryEvent.BinaryEventBuilder setName(String v) { name = required(v, "name"); return this; }
    @Override public BinaryEvent.BinaryEventBuilder setPayload(byte[] v) { payload = required(v, "payload"); return this; }

    @Override BinaryEvent buildInternal() {
      present(commonParams, "commonParams");
      present(name, "name");
      present(payload, "payload");
      return new AutoValue_BinaryEvent(this);
    }
  }
}
