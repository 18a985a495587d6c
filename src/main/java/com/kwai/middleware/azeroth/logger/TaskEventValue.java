/*
 * Immutable implementation of TaskEvent for task statistics events, together with its builder.
 * Only the common parameters and the action are required: their setters throw NullPointerException
 * on null, and buildInternal reports them if unset. Params, type, status, operation type,
 * operation direction, session ID and details may all stay null. equals and hashCode use all nine
 * fields, matching null only with null and hashing a null field as 0.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

final class TaskEventValue extends TaskEvent {
  private final CommonParams commonParams;
  private final String action;
  private final String params;
  private final String type;
  private final String status;
  private final String operationType;
  private final String operationDirection;
  /**
   * Kept separately from the session ID inside commonParams. Both values are stored and compared,
   * and nothing here keeps them in step.
   */
  private final String sessionId;
  private final String details;

  private TaskEventValue(
      CommonParams commonParams,
      String action,
      @Nullable String params,
      @Nullable String type,
      @Nullable String status,
      @Nullable String operationType,
      @Nullable String operationDirection,
      @Nullable String sessionId,
      @Nullable String details) {
    this.commonParams = commonParams;
    this.action = action;
    this.params = params;
    this.type = type;
    this.status = status;
    this.operationType = operationType;
    this.operationDirection = operationDirection;
    this.sessionId = sessionId;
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
  public String getType() {
    return type;
  }

  @Nullable
  @Override
  public String getStatus() {
    return status;
  }

  @Nullable
  @Override
  public String getOperationType() {
    return operationType;
  }

  @Nullable
  @Override
  public String getOperationDirection() {
    return operationDirection;
  }

  @Nullable
  @Override
  public String getSessionId() {
    return sessionId;
  }

  @Nullable
  @Override
  public String getDetails() {
    return details;
  }

  @Override
  public String toString() {
    return "TaskEvent{"
        + "commonParams=" + commonParams + ", "
        + "action=" + action + ", "
        + "params=" + params + ", "
        + "type=" + type + ", "
        + "status=" + status + ", "
        + "operationType=" + operationType + ", "
        + "operationDirection=" + operationDirection + ", "
        + "sessionId=" + sessionId + ", "
        + "details=" + details
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TaskEvent) {
      TaskEvent that = (TaskEvent) o;
      // The other object is read through TaskEvent's getters, so an instance of any TaskEvent
      // implementation with the same field values is equal. Required fields skip the null check
      // because the builder guarantees them.
      return commonParams.equals(that.getCommonParams())
          && action.equals(that.getAction())
          && (params == null ? that.getParams() == null : params.equals(that.getParams()))
          && (type == null ? that.getType() == null : type.equals(that.getType()))
          && (status == null ? that.getStatus() == null : status.equals(that.getStatus()))
          && (operationType == null ? that.getOperationType() == null : operationType.equals(that.getOperationType()))
          && (operationDirection == null ? that.getOperationDirection() == null : operationDirection.equals(that.getOperationDirection()))
          && (sessionId == null ? that.getSessionId() == null : sessionId.equals(that.getSessionId()))
          && (details == null ? that.getDetails() == null : details.equals(that.getDetails()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Field order matches equals, and null optional fields contribute 0. Two equal events,
    // including ones with matching nulls, therefore share a hash code.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= commonParams.hashCode();
    hashCode *= 1000003;
    hashCode ^= action.hashCode();
    hashCode *= 1000003;
    hashCode ^= (params == null) ? 0 : params.hashCode();
    hashCode *= 1000003;
    hashCode ^= (type == null) ? 0 : type.hashCode();
    hashCode *= 1000003;
    hashCode ^= (status == null) ? 0 : status.hashCode();
    hashCode *= 1000003;
    hashCode ^= (operationType == null) ? 0 : operationType.hashCode();
    hashCode *= 1000003;
    hashCode ^= (operationDirection == null) ? 0 : operationDirection.hashCode();
    hashCode *= 1000003;
    hashCode ^= (sessionId == null) ? 0 : sessionId.hashCode();
    hashCode *= 1000003;
    hashCode ^= (details == null) ? 0 : details.hashCode();
    return hashCode;
  }

  /**
   * Setters return the builder for chaining. Values stay in the builder after buildInternal, so
   * building twice without changes yields two equal events.
   */
  static final class TaskEventValueBuilder extends Builder {
    private CommonParams commonParams;
    private String action;
    private String params;
    private String type;
    private String status;
    private String operationType;
    private String operationDirection;
    private String sessionId;
    private String details;
    @Override
    public Builder setCommonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public Builder setAction(String action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    @Override
    public Builder setParams(@Nullable String params) {
      this.params = params;
      return this;
    }
    @Override
    public Builder setType(String type) {
      this.type = type;
      return this;
    }
    @Override
    public Builder setStatus(String status) {
      this.status = status;
      return this;
    }
    @Override
    public Builder setOperationType(String operationType) {
      this.operationType = operationType;
      return this;
    }
    @Override
    public Builder setOperationDirection(String operationDirection) {
      this.operationDirection = operationDirection;
      return this;
    }
    @Override
    public Builder setSessionId(@Nullable String sessionId) {
      this.sessionId = sessionId;
      return this;
    }
    @Override
    public Builder setDetails(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    TaskEvent buildInternal() {
      // Only commonParams and action are checked. A builder given only common parameters throws
      // "Missing required properties: action".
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
      return new TaskEventValue(
          commonParams,
          action,
          params,
          type,
          status,
          operationType,
          operationDirection,
          sessionId,
          details);
    }
  }

}
