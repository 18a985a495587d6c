/*
 * Holds the parameters shared by every statistics event: event name, debug flag, foreground flag
 * and session ID. newBuilder() presets both flags to false and the session ID to an empty string,
 * so a caller who sets only the event name still gets a complete object. build() then constructs
 * the value and runs Checks.checkEventName on the stored name.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

/**
 * 用于统计的公共参数类。
 */
@AutoValue
public abstract class CommonParams {

  public static CommonParamsBuilder newBuilder() {
    // The presets are ordinary setter calls, so a later setDebug, setForeground or setSessionId on
    // the returned builder overrides them. Passing null to setSessionId replaces the empty-string
    // default with null.
    return new AutoValue_CommonParams.AutoValue_CommonParamsBuilder()
        .setDebug(false)
        .setForeground(false)
        .setSessionId("");
  }

  /**
   * 获取事件名称。
   */
  public abstract String getEventName();

  /**
   * 是否是调试模式。
   */
  public abstract boolean isDebug();

  /**
   * 是否是应用的前台事件，true 代表当前应用处于前台，false 代表后台。
   */
  public abstract boolean isForeground();

  /**
   * 获取发送统计事件时的会话 ID。
   */
  @Nullable
  public abstract String getSessionId();

  /**
   * 事件参数的建造者类。
   */
  @AutoValue.Builder
  public abstract static class CommonParamsBuilder {

    /**
     * 设置事件名称，{@link #getEventName()} 参见。
     */
    public abstract CommonParamsBuilder setEventName(String eventName);

    /**
     * 设置是否是应用调试模式，{@link #isDebug()} 参见。
     */
    public abstract CommonParamsBuilder setDebug(boolean debug);

    /**
     * 设置是否是应用前台事件，{@link #isForeground()} 参见。
     */
    public abstract CommonParamsBuilder setForeground(boolean foreground);

    /**
     * 设置会话 ID，{@link #getSessionId()} 参见。
     */
    public abstract CommonParamsBuilder setSessionId(@Nullable String sessionId);

    abstract CommonParams buildInternal();

    /**
     * 创建构造的 {@link CommonParams} 对象，并校验设置的事件名。
     */
    public CommonParams build() {
      CommonParams commonParams = buildInternal();
      // The name is validated after buildInternal returns, on the value the object actually holds.
      Checks.checkEventName(commonParams.getEventName());
      return commonParams;
    }
  }
}
