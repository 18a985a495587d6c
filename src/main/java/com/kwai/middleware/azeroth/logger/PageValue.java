/*
 * Immutable implementation of Page describing a page statistics event, together with the builder
 * that creates it. Common parameters, name and identity are required and checked for null both in
 * their setters and in buildInternal. Params, details, action type, status, page type and creation
 * duration are optional and may be null. The builder also exposes getters for name and identity,
 * which throw while those properties are unset. equals and hashCode cover all nine fields,
 * treating a null optional field as equal only to null and hashing it as 0.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

final class PageValue extends Page {
  private final CommonParams commonParams;
  private final String name;
  private final String identity;
  private final String params;
  private final String details;
  private final String actionType;
  private final String status;
  private final String pageType;
  /**
   * Boxed Long, so null stands for no creation duration. equals compares it with Long.equals, so a
   * stored 5L matches only another Long holding 5.
   */
  private final Long createDuration;

  private PageValue(
      CommonParams commonParams,
      String name,
      String identity,
      @Nullable String params,
      @Nullable String details,
      @Nullable String actionType,
      @Nullable String status,
      @Nullable String pageType,
      @Nullable Long createDuration) {
    this.commonParams = commonParams;
    this.name = name;
    this.identity = identity;
    this.params = params;
    this.details = details;
    this.actionType = actionType;
    this.status = status;
    this.pageType = pageType;
    this.createDuration = createDuration;
  }

  @Override
  public CommonParams getCommonParams() {
    return commonParams;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getIdentity() {
    return identity;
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

  @Nullable
  @Override
  public String getActionType() {
    return actionType;
  }

  @Nullable
  @Override
  public String getStatus() {
    return status;
  }

  @Nullable
  @Override
  public String getPageType() {
    return pageType;
  }

  @Nullable
  @Override
  public Long getCreateDuration() {
    return createDuration;
  }

  @Override
  public String toString() {
    return "Page{"
        + "commonParams=" + commonParams + ", "
        + "name=" + name + ", "
        + "identity=" + identity + ", "
        + "params=" + params + ", "
        + "details=" + details + ", "
        + "actionType=" + actionType + ", "
        + "status=" + status + ", "
        + "pageType=" + pageType + ", "
        + "createDuration=" + createDuration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page) {
      Page that = (Page) o;
      // Each optional field follows the same pattern: null matches only null, otherwise String or
      // Long equals decides. The other object is read through Page's getters, so an instance of
      // any Page implementation with the same values is equal to this one.
      return commonParams.equals(that.getCommonParams())
          && name.equals(that.getName())
          && identity.equals(that.getIdentity())
          && (params == null ? that.getParams() == null : params.equals(that.getParams()))
          && (details == null ? that.getDetails() == null : details.equals(that.getDetails()))
          && (actionType == null ? that.getActionType() == null : actionType.equals(that.getActionType()))
          && (status == null ? that.getStatus() == null : status.equals(that.getStatus()))
          && (pageType == null ? that.getPageType() == null : pageType.equals(that.getPageType()))
          && (createDuration == null ? that.getCreateDuration() == null : createDuration.equals(that.getCreateDuration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Nine rounds of multiplying by 1000003 and then XOR, in the same field order as equals. Null
    // optional fields contribute 0, so equal objects always hash alike.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= commonParams.hashCode();
    hashCode *= 1000003;
    hashCode ^= name.hashCode();
    hashCode *= 1000003;
    hashCode ^= identity.hashCode();
    hashCode *= 1000003;
    hashCode ^= (params == null) ? 0 : params.hashCode();
    hashCode *= 1000003;
    hashCode ^= (details == null) ? 0 : details.hashCode();
    hashCode *= 1000003;
    hashCode ^= (actionType == null) ? 0 : actionType.hashCode();
    hashCode *= 1000003;
    hashCode ^= (status == null) ? 0 : status.hashCode();
    hashCode *= 1000003;
    hashCode ^= (pageType == null) ? 0 : pageType.hashCode();
    hashCode *= 1000003;
    hashCode ^= (createDuration == null) ? 0 : createDuration.hashCode();
    return hashCode;
  }

  /**
   * Mutable: its fields start null and setters fill them until buildInternal passes them into a
   * new PageValue. The builder keeps its values, so a second build without changes yields an equal
   * object.
   */
  static final class PageValueBuilder extends Builder {
    private CommonParams commonParams;
    private String name;
    private String identity;
    private String params;
    private String details;
    private String actionType;
    private String status;
    private String pageType;
    private Long createDuration;
    @Override
    public Builder setCommonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public Builder setName(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Lets code holding the builder read the name before building. Calling it before setName
     * throws IllegalStateException instead of returning null.
     */
    @Override
    String getName() {
      if (name == null) {
        throw new IllegalStateException("Property \"name\" has not been set");
      }
      return name;
    }
    @Override
    public Builder setIdentity(String identity) {
      if (identity == null) {
        throw new NullPointerException("Null identity");
      }
      this.identity = identity;
      return this;
    }
    /**
     * Same contract as getName: reading identity before setIdentity throws IllegalStateException.
     */
    @Override
    String getIdentity() {
      if (identity == null) {
        throw new IllegalStateException("Property \"identity\" has not been set");
      }
      return identity;
    }
    /**
     * Optional setters store null without complaint, which also erases a value set earlier.
     */
    @Override
    public Builder setParams(@Nullable String params) {
      this.params = params;
      return this;
    }
    @Override
    public Builder setDetails(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public Builder setActionType(@Nullable String actionType) {
      this.actionType = actionType;
      return this;
    }
    @Override
    public Builder setStatus(@Nullable String status) {
      this.status = status;
      return this;
    }
    @Override
    public Builder setPageType(@Nullable String pageType) {
      this.pageType = pageType;
      return this;
    }
    /**
     * A null duration is kept as null, not converted to zero.
     */
    @Override
    public Builder setCreateDuration(@Nullable Long createDuration) {
      this.createDuration = createDuration;
      return this;
    }
    @Override
    Page buildInternal() {
      // Only the three required fields are checked, in a fixed order. For example, setting only a
      // name makes it throw "Missing required properties: commonParams identity".
      String missing = "";
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (this.identity == null) {
        missing += " identity";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new PageValue(
          commonParams,
          name,
          identity,
          params,
          details,
          actionType,
          status,
          pageType,
          createDuration);
    }
  }

}
