/*
 * Describes one key client task event, such as a user operation or a background task, as an
 * immutable AutoValue object created through the builder from newBuilder. The builder presets the
 * type to USER_OPERATION, the status to UNKNOWN_STATUS, the operation to CLICK and the direction
 * to UNKNOWN_OPERATION_DIRECTION, so a caller must supply at least the source. The nested
 * annotation types only group the string constants these fields take, and each constant's value
 * equals its name.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.bizbase.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 终端一些比较关键的任务事件
 */
@AutoValue
public abstract class TaskEvent {
  /**
   * 任务标识
   */
  @Nullable
  public abstract String getEventId();

  /**
   * 任务名
   */
  @Nullable
  public abstract String getEventName();

  /**
   * 任务事件类型
   */
  public abstract String getType();

  /**
   * 任务结果的状态
   */
  @Nullable
  public abstract String getStatus();

  /**
   * 用户操作的类型，默认就是点击
   */
  @Nullable
  public abstract String getOperationType();

  /**
   * 用户操作方向，比如滑动，如果是用户点击行为可以忽略
   */
  @Nullable
  public abstract String getOperationDirection();

  /**
   * 用户操作的目标，比如点击的是一个按钮
   */
  @Nullable
  public abstract String getOperationTarget();

  /**
   * 该任务事件额外的信息
   */
  @Nullable
  public abstract String getDetail();

  /**
   * 事件来源
   */
  public abstract Source getSource();

  /**
   * Of the non-nullable properties, only source has no default here, so a builder without
   * setSource fails in buildEvent.
   */
  public static TaskEventBuilder newBuilder() {
    return new AutoValue_TaskEvent.Builder()
        .setType(Type.USER_OPERATION)
        .setStatus(Status.UNKNOWN_STATUS)
        .setOperationType(OperationType.CLICK)
        .setOperationDirection(OperationDirection.UNKNOWN_OPERATION_DIRECTION);
  }

  @AutoValue.Builder
  public static abstract class TaskEventBuilder {
    public abstract TaskEventBuilder setEventId(@Nullable String eventId);

    public abstract TaskEventBuilder setEventName(String eventName);

    public abstract TaskEventBuilder setType(String type);

    public abstract TaskEventBuilder setStatus(String status);

    public abstract TaskEventBuilder setOperationType(String operationType);

    public abstract TaskEventBuilder setOperationDirection(String direction);

    public abstract TaskEventBuilder setOperationTarget(@Nullable String target);

    public abstract TaskEventBuilder setDetail(@Nullable String detail);

    public abstract TaskEventBuilder setSource(Source source);

    abstract TaskEvent buildEvent();

    /**
     * Builds through the generated buildEvent, which rejects a missing source, then passes the
     * type to Preconditions.requireNonNull before returning the event.
     */
    public TaskEvent build() {
      TaskEvent event = buildEvent();
      Preconditions.requireNonNull(event.getType());
      return event;
    }
  }

  /**
   * 任务事件类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    /**
     * Type decides what kind of task the event reports. USER_OPERATION is the builder default.
     */
    String UNKNOWN_TYPE = "UNKNOWN_TYPE";
    String USER_OPERATION = "USER_OPERATION";
    String BACKGROUND_TASK_EVENT = "BACKGROUND_TASK_EVENT";
    String STAY_LENGTH_STAT_EVENT = "STAY_LENGTH_STAT_EVENT";
  }

  /**
   * 操作类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OperationType {
    /**
     * The operation type describes the user gesture. CLICK is the builder default.
     */
    String UNKNOWN_OPERATION = "UNKNOWN_OPERATION";
    String CLICK = "CLICK";
    String DOUBLE_CLICK = "DOUBLE_CLICK";
    String TRIPLE_CLICK = "TRIPLE_CLICK";
    String LONG_PRESS = "LONG_PRESS";
    String DRAG = "DRAG";
    String PULL = "PULL";
    String PULL_UP = "PULL_UP";
    String PULL_DOWN = "PULL_DOWN";
    String SCALE = "SCALE";
  }

  /**
   * 操作的方向，可以不填
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OperationDirection {
    /**
     * Direction matters only for gestures such as drags or pulls. The builder default is
     * UNKNOWN_OPERATION_DIRECTION, so click events need not set it.
     */
    String UNKNOWN_OPERATION_DIRECTION = "UNKNOWN_OPERATION_DIRECTION";
    String LEFT = "LEFT";
    String RIGHT = "RIGHT";
    String UP = "UP";
    String DOWN = "DOWN";
  }

  /**
   * 任务事件状态
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
    /**
     * Unlike Page, whose default status is SUCCESS, the builder default here is UNKNOWN_STATUS, so
     * a task event carries no result unless the caller sets one.
     */
    String UNKNOWN_STATUS = "UNKNOWN_STATUS";
    String PROCESSING = "PROCESSING"; // 处理中
    String SUCCESS = "SUCCESS"; // 成功
    String FAIL = "FAIL"; // 失败
    String CANCEL = "CANCEL"; // 取消
    String PAUSE = "PAUSE"; // 暂停
    String RESUME = "RESUME"; // 恢复
    String START = "START"; // 开始
    String RETRY = "RETRY"; // 重试
    String PENDING = "PENDING"; // 挂起
    String FINISH = "FINISH";
  }
}
