/*
 * Defines an exception statistics event holding common parameters, a message and a type-name
 * string. exceptionTypeName maps integer exception types to names. The builder from newBuilder()
 * starts with the name for type 2, so the type is already set before the caller touches it.
 * build() constructs the value and passes the message to Checks.checkNotEmpty.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

/**
 * 用于统计异常事件的事件类。
 */
@AutoValue
public abstract class ExceptionEvent {

  public static ExceptionEventBuilder newBuilder() {
    // 2 falls through to the default "EXCEPTION" name
    return new ExceptionEventValue.ExceptionEventValueBuilder()
        .setExceptionType(2);
  }

  /**
   * Maps 0, 1, 3, 4 and 5 to their own names; every other value, such as 2 or -1, yields
   * "EXCEPTION".
   */
  public static String exceptionTypeName(@ExceptionType int exceptionType) {
    switch (exceptionType) {
      case 0:
        return "UNKNOWN_TYPE";
      case 1:
        return "CRASH";
      case 3:
        return "ANR";
      case 4:
        return "NATIVE_CRASH";
      case 5:
        return "OOM";
      default:
        return "EXCEPTION";
    }
  }

  /**
   * 获取公共事件参数。
   */
  public abstract CommonParams getCommonParams();

  /**
   * 获取异常消息。
   */
  public abstract String getMessage();

  /**
   * 获取异常名称
   */
  public abstract String getType();

  /**
   * 事件参数的建造者类。
   */
  @AutoValue.Builder
  public abstract static class ExceptionEventBuilder {

    /**
     * 设置公共事件参数，{@link #getCommonParams()} 参见。
     */
    public abstract ExceptionEventBuilder setCommonParams(CommonParams commonParams);

    /**
     * 设置异常消息，{@link #getMessage()} 参见。
     */
    public abstract ExceptionEventBuilder setMessage(String message);

    /**
     * 设置异常名称，{@link #getType()} 参见。
     */
    public abstract ExceptionEventBuilder setType(String exceptionType);

    /**
     * 设置异常类型，{@link #getType()} 参见。
     */
    public ExceptionEventBuilder setExceptionType(@ExceptionType int exceptionType) {
      // Only the mapped name is stored, not the integer. setType and setExceptionType write the
      // same property, so whichever is called last wins.
      return setType(exceptionTypeName(exceptionType));
    }

    abstract ExceptionEvent buildInternal();

    /**
     * 创建构造的 {@link ExceptionEvent} 对象，并检查设置的异常消息不为空。
     */
    public ExceptionEvent build() {
      ExceptionEvent exceptionEvent = buildInternal();
      // Only the message is checked, because the type is preset by newBuilder().
      Checks.checkNotEmpty(exceptionEvent.getMessage());
      return exceptionEvent;
    }
  }
}
