package com.kwai.middleware.azeroth.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwai.middleware.azeroth.utils.GsonHolder;

import java.util.Map;

/**
 * 用于日志的接口，对外提供默认的事件日志输出接口。
 */
public interface EventLogger {

  /**
   * 提交通用的自定义事件日志。
   *
   * @param action     事件名称
   * @param sessionId  事件会话 ID
   * @param key        事件参数的标识
   * @param params     事件的参数映射集
   */
  default void logEventWithParams(@Nullable String action,
      @Nullable String sessionId,
      @NonNull String key,
      Map<String, String> params) {
    // A null map becomes an empty value string. Otherwise the map is serialized to JSON, e.g.
    // {"a":"1"}.
    logCustomStat(action, sessionId, key, (params == null ? "" : GsonHolder.gson.toJson(params)));
  }

  /**
   * 提交通用的无会话 ID 的自定义事件日志。
   *
   * @param action     事件名称
   * @param key        事件参数的标识
   * @param value      事件参数的内容
   */
  default void logAction(@Nullable String action,
      @NonNull String key,
      String value) {
    // Passes an empty session ID rather than null.
    logCustomStat(action, "", key, value);
  }

  /**
   * 提交通用的自定义事件日志，包装成 {@link CustomStatEvent} 通过 {@link #logCustomStatEvent(CustomStatEvent)} 提交。
   *
   * @param eventName  事件名称
   * @param sessionId  事件会话 ID
   * @param key        事件参数的标识
   * @param value      事件参数的内容
   */
  default void logCustomStat(@Nullable String eventName,
      @Nullable String sessionId,
      @NonNull String key,
      String value) {
    // CommonParams is built first, so an event name that fails its check throws before the key is
    // checked. debug and foreground keep their false defaults.
    logCustomStatEvent(CustomStatEvent.newBuilder()
        .setCommonParams(CommonParams.newBuilder()
            .setEventName(eventName)
            .setSessionId(sessionId)
            .build())
        .setKey(key)
        .setValue(value)
        .build());
  }

  /**
   * 提交页面统计事件。
   *
   * @param page 事件参数的 {@link Page} 对象
   */
  void logPage(Page page);

  /**
   * 提交任务统计事件。
   *
   * @param taskEvent 事件参数的 {@link TaskEvent} 对象
   */
  void logTaskEvent(TaskEvent taskEvent);

  /**
   * 提交二进制文件统计事件。
   *
   * @param binaryEvent 事件参数的 {@link BinaryEvent} 对象
   */
  void logBinaryEvent(BinaryEvent binaryEvent);

  /**
   * 提交自定义类型统计事件。
   *
   * @param customStatEvent 事件参数的 {@link CustomStatEvent} 对象
   */
  void logCustomStatEvent(CustomStatEvent customStatEvent);

  /**
   * 提交当前业务页面中元素展示的统计事件。
   *
   * @param elementShowEvent 事件参数的 {@link ElementShowEvent} 对象
   */
  void logElementShowEvent(ElementShowEvent elementShowEvent);

  /**
   * 提交异常事件。
   *
   * @param exceptionEvent 事件参数的 {@link ExceptionEvent} 对象
   */
  void logExceptionEvent(ExceptionEvent exceptionEvent);
}
