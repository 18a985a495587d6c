/*
 * Holds one control action as a value: action, optional details and params, and a realtime flag.
 * It is made through builder(), or through toBuilder() to copy and change an existing Element.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Element表示一个控件，action为需要进行的操作类型。
 */
public abstract class Element {

  /**
   * Presets realtime to false, so only elements meant for realtime upload set it; action gets no
   * default here.
   */
  public static Builder builder() {
    return new AutoValue_Element.Builder()
        .realtime(false);
  }

  public abstract Builder toBuilder();

  public abstract String action();

  /**
   * 表示操作类型的详细信息，不一定设置
   */
  @Nullable public abstract String details();

  /**
   * 其他参数，通常转换自{@link android.os.Bundle}
   */
  @Nullable public abstract String params();

  /**
   * 表示该Element需不需要实时上报
   */
  public abstract boolean realtime();

  public static abstract class Builder {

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

    public abstract Element build();
  }
}
