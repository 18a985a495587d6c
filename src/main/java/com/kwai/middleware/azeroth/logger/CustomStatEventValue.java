/*
 * Immutable implementation of CustomStatEvent, together with its builder. The builder's setters
 * reject null, and buildInternal names every unset field in a single IllegalStateException. The
 * resulting object compares and hashes by all three fields.
 */
package com.kwai.middleware.azeroth.logger;

final class CustomStatEventValue extends CustomStatEvent {
  private final CommonParams commonParams;
  private final String key;
  private final String value;

  private CustomStatEventValue(
      CommonParams commonParams,
      String key,
      String value) {
    this.commonParams = commonParams;
    this.key = key;
    this.value = value;
  }

  @Override
  public CommonParams getCommonParams() {
    return commonParams;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "CustomStatEvent{"
        + "commonParams=" + commonParams + ", "
        + "key=" + key + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CustomStatEvent is compared through its getters, not only this class. Equality therefore
    // holds across implementations that have the same field values.
    if (o instanceof CustomStatEvent) {
      CustomStatEvent that = (CustomStatEvent) o;
      return commonParams.equals(that.getCommonParams())
          && key.equals(that.getKey())
          && value.equals(that.getValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field hash, and int overflow wraps silently.
    // Field order matters, so swapping key and value generally changes the hash.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= commonParams.hashCode();
    hashCode *= 1000003;
    hashCode ^= key.hashCode();
    hashCode *= 1000003;
    hashCode ^= value.hashCode();
    return hashCode;
  }

  static final class CustomStatEventValueBuilder extends CustomStatEventBuilder {
    private CommonParams commonParams;
    private String key;
    private String value;
    @Override
    public CustomStatEventBuilder setCommonParams(CommonParams commonParams) {
      // Null is refused when the field is set, so a field stays null only if its setter is never
      // called, and buildInternal then reports it.
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public CustomStatEventBuilder setKey(String key) {
      if (key == null) {
        throw new NullPointerException("Null key");
      }
      this.key = key;
      return this;
    }
    @Override
    public CustomStatEventBuilder setValue(String value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    CustomStatEvent buildInternal() {
      // Collects the names of all unset fields before failing. For example, a builder given only a
      // key throws "Missing required properties: commonParams value".
      String missing = "";
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.key == null) {
        missing += " key";
      }
      if (this.value == null) {
        missing += " value";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new CustomStatEventValue(
          commonParams,
          key,
          value);
    }
  }

}
