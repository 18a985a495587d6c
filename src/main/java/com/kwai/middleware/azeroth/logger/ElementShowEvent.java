/*
 * Defines an event recording that an element was shown on the current business page. It carries
 * common parameters, a required action, and optional params and details strings. newBuilder()
 * returns the ElementShowEventValue builder, which requires the common parameters and the action.
 * build() then passes the action to Checks.checkNotEmpty, while params and details may stay null.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

/**
 * 用于统计当前业务页面中的元素展示的事件类。
 */
@AutoValue
public abstract class ElementShowEvent {

  public static ElementShowEventBuilder newBuilder() {
    return new ElementShowEventValue.ElementShowEventValueBuilder();
  }

  /**
   * 获取公共事件参数。
   */
  public abstract CommonParams getCommonParams();

  /**
   * 获取页面元素的行为标记参数。
   */
  public abstract String getAction();

  /**
   * 获取页面元素的参数。
   */
  @Nullable
  public abstract String getParams();

  /**
   * 获取页面元素的附加内容。
   */
  @Nullable
  public abstract String getDetails();

  /**
   * 事件参数的建造者类。
   */
  @AutoValue.Builder
  public abstract static class ElementShowEventBuilder {

    /**
     * 设置公共事件参数，{@link #getCommonParams()} 参见。
     */
    public abstract ElementShowEventBuilder setCommonParams(CommonParams commonParams);

    /**
     * 设置页面元素的行为参数，{@link #getAction()} 参见。
     */
    public abstract ElementShowEventBuilder setAction(String action);

    /**
     * 设置页面元素的参数，{@link #getParams()} 参见。
     */
    public abstract ElementShowEventBuilder setParams(@Nullable String params);

    /**
     * 设置页面元素的附加内容参数，{@link #getDetails()} 参见。
     */
    public abstract ElementShowEventBuilder setDetails(@Nullable String details);

    abstract ElementShowEvent buildInternal();

    /**
     * 创建构造的 {@link ElementShowEvent} 对象，并检查设置的页面元素行为参数不为空。
     */
    public ElementShowEvent build() {
      ElementShowEvent elementShowEvent = buildInternal();
      // Only the action is checked here; an unset params or details simply stays null in the built
      // event.
      Checks.checkNotEmpty(elementShowEvent.getAction());
      return elementShowEvent;
    }
  }
}
