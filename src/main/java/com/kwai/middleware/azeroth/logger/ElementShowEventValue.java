/*
 * Immutable ElementShowEvent implementation, together with its builder. The common parameters and
 * the action are required and non-null, while params and details may be null. equals and hashCode
 * treat two nulls as equal and map a null field to hash 0, so the optional fields take part in
 * comparison and hashing without throwing.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

final class ElementShowEventValue extends ElementShowEvent {
  private final CommonParams commonParams;
  private final String action;
  private final String params;
  private final String details;

  private ElementShowEventValue(
      CommonParams commonParams,
      String action,
      @Nullable String params,
      @Nullable String details) {
    this.commonParams = commonParams;
    this.action = action;
    this.params = params;
    this.details = details;
  }

  @Override
  public CommonParams getCommonParams() {
    return commonParams;
  }

  @Override
  public String getAction() {
    return action;
  }

  @Nullable
  @Override
  public String getParams() {
    return params;
  }

  @Nullable
  @Override
  public String getDetails() {
    return details;
  }

  @Override
  public String toString() {
    return "ElementShowEvent{"
        + "commonParams=" + commonParams + ", "
        + "action=" + action + ", "
        + "params=" + params + ", "
        + "details=" + details
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ElementShowEvent) {
      ElementShowEvent that = (ElementShowEvent) o;
      // Required fields are compared directly because the builder guarantees they are non-null.
      // Optional fields get a null check first, so null matches only null.
      return commonParams.equals(that.getCommonParams())
          && action.equals(that.getAction())
          && (params == null ? that.getParams() == null : params.equals(that.getParams()))
          && (details == null ? that.getDetails() == null : details.equals(that.getDetails()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= commonParams.hashCode();
    hashCode *= 1000003;
    hashCode ^= action.hashCode();
    hashCode *= 1000003;
    // A null optional field contributes 0, which matches the null-equals-null rule in equals, so
    // equal objects keep equal hashes.
    hashCode ^= (params == null) ? 0 : params.hashCode();
    hashCode *= 1000003;
    hashCode ^= (details == null) ? 0 : details.hashCode();
    return hashCode;
  }

  static final class ElementShowEventValueBuilder extends ElementShowEventBuilder {
    private CommonParams commonParams;
    private String action;
    private String params;
    private String details;
    @Override
    public ElementShowEventBuilder setCommonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public ElementShowEventBuilder setAction(String action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    /**
     * Unlike the required setters, the optional ones accept null, and null also clears a value set
     * earlier.
     */
    @Override
    public ElementShowEventBuilder setParams(@Nullable String params) {
      this.params = params;
      return this;
    }
    @Override
    public ElementShowEventBuilder setDetails(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    ElementShowEvent buildInternal() {
      // Only commonParams and action are checked. For example, a builder with nothing set throws
      // "Missing required properties: commonParams action".
      String missing = "";
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.action == null) {
        missing += " action";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new ElementShowEventValue(
          commonParams,
          action,
          params,
          details);
    }
  }

}
