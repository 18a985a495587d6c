/*
 * Defines a custom statistics event that pairs common parameters with a key and a string value.
 * newBuilder() returns the CustomStatEventValue builder, which rejects null and unset fields.
 * build() then passes the key to Checks.checkNotEmpty, so a key that is present but empty also
 * goes through that check.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

/**
 * 用于自定义常规统计的事件类。
 */
@AutoValue
public abstract class CustomStatEvent {

  public static CustomStatEventBuilder newBuilder() {
    return new CustomStatEventValue.CustomStatEventValueBuilder();
  }

  /**
   * 获取公共事件参数。
   */
  public abstract CommonParams getCommonParams();

  /**
   * 获取事件参数的标识。
   */
  public abstract String getKey();

  /**
   * 获取事件参数的内容。
   */
  public abstract String getValue();

  /**
   * 事件参数的建造者类。
   */
  @AutoValue.Builder
  public abstract static class CustomStatEventBuilder {

    /**
     * 设置公共事件参数，{@link #getCommonParams()} 参见。
     */
    public abstract CustomStatEventBuilder setCommonParams(CommonParams commonParams);

    /**
     * 设置事件参数的标识，{@link #getKey()} 参见。
     */
    public abstract CustomStatEventBuilder setKey(String key);

    /**
     * 设置事件参数的内容，{@link #getValue()} 参见。
     */
    public abstract CustomStatEventBuilder setValue(String value);

    abstract CustomStatEvent buildInternal();

    /**
     * 创建构造的 {@link CustomStatEvent} 对象，并检查设置的事件参数标识不为空。
     */
    public CustomStatEvent build() {
      CustomStatEvent customStatEvent = buildInternal();
      // The value is not checked here, so an empty value string is accepted.
      Checks.checkNotEmpty(customStatEvent.getKey());
      return customStatEvent;
    }
  }
}
