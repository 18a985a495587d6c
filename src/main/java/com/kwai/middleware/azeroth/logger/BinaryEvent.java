/*
 * Describes a binary statistics event made of common parameters, a type name and a byte payload.
 * The builder takes the payload either as raw bytes or as a Base64 string that it decodes first.
 * build() constructs the value, then passes the stored name and payload to Checks.checkNotEmpty.
 */
package com.kwai.middleware.azeroth.logger;

import android.util.Base64;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

/**
 * 用于统计的二进制数据的事件类。
 */
@AutoValue
public abstract class BinaryEvent {

  public static BinaryEventBuilder newBuilder() {
    return new AutoValue_BinaryEvent.AutoValue_BinaryEventBuilder();
  }

  /**
   * 获取公共事件参数。
   */
  public abstract CommonParams getCommonParams();

  /**
   * 获取二进制文件的类型名称参数。
   */
  public abstract String getName();

  /**
   * 获取二进制文件的内容参数。
   */
  public abstract byte[] getPayload();

  /**
   * 事件参数的建造者类。
   */
  @AutoValue.Builder
  public abstract static class BinaryEventBuilder {

    /**
     * 设置公共事件参数，{@link #getCommonParams()} 参见。
     */
    public abstract BinaryEventBuilder setCommonParams(CommonParams commonParams);

    /**
     * 设置二进制文件类型名称参数，{@link #getName()} 参见。
     */
    public abstract BinaryEventBuilder setName(String name);

    /**
     * 设置二进制文件内容参数，{@link #getPayload()} 参见。
     */
    public abstract BinaryEventBuilder setPayload(byte[] payload);

    /**
     * 设置二进制内容的 {@link Base64} 编码，会自动解码设置。
     */
    public BinaryEventBuilder setPayloadBase64(String payloadBase64) {
      // Decoding uses the Base64.DEFAULT flags, and the decoded bytes replace any payload set
      // earlier. A malformed string makes Base64.decode throw IllegalArgumentException before
      // setPayload runs.
      return setPayload(Base64.decode(payloadBase64, Base64.DEFAULT));
    }

    abstract BinaryEvent buildInternal();

    /**
     * 创建构造的 {@link BinaryEvent} 对象，并检查设置的类型名称和二进制内容不为空。
     */
    public BinaryEvent build() {
      // Construction runs first, so the checks read the values that were actually stored.
      BinaryEvent binaryEvent = buildInternal();
      Checks.checkNotEmpty(binaryEvent.getName());
      Checks.checkNotEmpty(binaryEvent.getPayload());
      return binaryEvent;
    }
  }
}
