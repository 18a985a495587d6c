/*
 * Describes one operation as a value: type, optional session id, status, operation type, action,
 * optional details and params, and a realtime flag. builder() presets type 1, status 0,
 * operationType 1 and realtime false, and leaves action without a default. toBuilder() copies an
 * existing Task into a builder so single fields can be changed.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class Task {

  public static Builder builder() {
    return new AutoValue_Task.Builder()
        .type(1)
        .status(0)
        .operationType(1)
        .realtime(false);
  }

  public abstract Builder toBuilder();

  /**
   * 操作的类型
   */
  public abstract int type();

  /**
   * 会话的唯一标识码
   */
  @Nullable public abstract String sessionId();

  /**
   * 操作的状态
   */
  public abstract int status();

  /**
   * 操作的方式
   */
  public abstract int operationType();

  public abstract String action();

  /**
   * 详细信息
   */
  @Nullable public abstract String details();

  /**
   * 用户自定义的参数
   */
  @Nullable public abstract String params();

  /**
   * Task是否需要实时上报
   */
  public abstract boolean realtime();

  public static abstract class Builder {

    public abstract Builder type(int type);

    public abstract Builder sessionId(@Nullable String sessionId);

    public abstract Builder status(int status);

    public abstract Builder operationType(int operationType);

    public abstract Builder action(String action);

    public abstract Builder details(@Nullable String details);

    public abstract Builder params(@Nullable String params);

    /**
     * Accepts a Bundle and stores the String that BundleConverter.convert makes of it, through the
     * String overload.
     */
    public Builder params(@Nullable Bundle p) {
      return params(BundleConverter.convert(p));
    }

    public abstract Builder realtime(boolean realtime);

    public abstract Task build();
  }
}
