/*
 * Describes one page as a value: name, identity, page type, optional creation time, status, action
 * type, details and params. builder() presets identity to the empty string and actionType, status
 * and pageType to 1. build() then swaps an empty identity for defaultIdentity() before autoBuild()
 * makes the Page.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.kwai.chat.sdk.utils.StringUtils;

/**
 * Page表示一个页面。
 */
public abstract class Page {

  public static Builder builder() {
    return new AutoValue_Page.Builder()
        .identity("")
        .actionType(1)
        .status(1)
        .pageType(1);
  }

  public abstract Builder toBuilder();

  /**
   * 页面的名称
   */
  public abstract String name();

  /**
   * 页面的身份标识
   */
  public abstract String identity();

  /**
   * 页面的类型
   */
  public abstract int pageType();

  /**
   * 表示该页面创建完成所用的时间
   */
  @Nullable public abstract Long createDuration();

  public abstract Integer status();

  public abstract Integer actionType();

  @Nullable public abstract String details();

  /**
   * 其他参数，通常转换自{@link Bundle}
   */
  @Nullable public abstract String params();

  public static abstract class Builder {

    public abstract Builder name(String name);

    public abstract Builder identity(String identity);

    public abstract Builder pageType(int pageType);

    public abstract Builder createDuration(@Nullable Long createDuration);

    public abstract Builder status(Integer status);

    public abstract Builder actionType(Integer actionType);

    public abstract Builder details(@Nullable String details);

    /**
     * 如果没有设置{@link Page#identity()}，这个方法会使用默认的identity
     *
     * @return page
     */
    public Page build() {
      // An identity left at the empty preset from builder() is seen as empty and replaced, so the
      // Page always leaves build() with defaultIdentity() unless the caller set a non-empty
      // identity.
      if (StringUtils.isEmpty((CharSequence) getIdentity())) {
        identity(defaultIdentity());
      }
      return autoBuild();
    }

    public abstract Builder params(@Nullable String params);

    /**
     * Accepts a Bundle and stores the String that BundleConverter.convert makes of it.
     */
    public Builder params(@Nullable Bundle p) {
      return params(BundleConverter.convert(p));
    }

    abstract String getIdentity();

    abstract String defaultIdentity();

    /**
     * Makes the Page without the identity check, so callers go through build() to get the default
     * identity.
     */
    abstract Page autoBuild();
  }
}
