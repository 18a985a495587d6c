/*
 * Immutable ExceptionEvent implementation, together with its builder. All three fields are
 * required: the setters throw NullPointerException on null, and buildInternal throws
 * IllegalStateException naming any field never set. equals and hashCode therefore use every field
 * without null checks.
 */
package com.kwai.middleware.azeroth.logger;

final class ExceptionEventValue extends ExceptionEvent {
  private final CommonParams commonParams;
  private final String message;
  private final String type;

  private ExceptionEventValue(
      CommonParams commonParams,
      String message,
      String type) {
    this.commonParams = commonParams;
    this.message = message;
    this.type = type;
  }

  @Override
  public CommonParams getCommonParams() {
    return commonParams;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String toString() {
    return "ExceptionEvent{"
        + "commonParams=" + commonParams + ", "
        + "message=" + message + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExceptionEvent) {
      ExceptionEvent that = (ExceptionEvent) o;
      // Fields are compared directly because construction guarantees they are non-null. The other
      // object is read through its getters, so any ExceptionEvent implementation with the same
      // values matches.
      return commonParams.equals(that.getCommonParams())
          && message.equals(that.getMessage())
          && type.equals(that.getType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the three field hashes in declaration order, multiplying by 1000003 before each XOR.
    // Objects that are equal under equals produce the same value.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= commonParams.hashCode();
    hashCode *= 1000003;
    hashCode ^= message.hashCode();
    hashCode *= 1000003;
    hashCode ^= type.hashCode();
    return hashCode;
  }

  static final class ExceptionEventValueBuilder extends ExceptionEventBuilder {
    private CommonParams commonParams;
    private String message;
    private String type;
    @Override
    public ExceptionEventBuilder setCommonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public ExceptionEventBuilder setMessage(String message) {
      if (message == null) {
        throw new NullPointerException("Null message");
      }
      this.message = message;
      return this;
    }
    @Override
    public ExceptionEventBuilder setType(String type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    ExceptionEvent buildInternal() {
      // When the builder comes from ExceptionEvent.newBuilder(), type is already preset. A builder
      // given only common parameters therefore fails with "Missing required properties: message".
      String missing = "";
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.message == null) {
        missing += " message";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new ExceptionEventValue(
          commonParams,
          message,
          type);
    }
  }

}
