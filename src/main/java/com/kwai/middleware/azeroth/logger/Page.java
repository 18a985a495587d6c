/*
 * Describes one page for user action logging as an immutable AutoValue object, built only through
 * the builder from newBuilder. newBuilder presets the page id to the empty string, the action to
 * CLICK, the status to SUCCESS and the type to NATIVE, so callers usually set just the name and
 * the source. Before the generated class checks the required fields, build falls back to the page
 * name when no page id was given.
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.bizbase.Preconditions;
import com.kwai.chat.sdk.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户动作日志的“页面”描述，注意这里的概念包括native页面，H5页面，小程序页面等
 */
@AutoValue
public abstract class Page {
  /**
   * 页面标识
   */
  public abstract String getPageId();

  /**
   * 页面名称
   */
  public abstract String getPageName();

  /**
   * 跳转的来源页面
   */
  public abstract Source getSource();

  /**
   * 便签，可以用于标识同一个页面里面可能容纳的不同的信息，比如tab的tag
   */
  @Nullable
  public abstract String getPageTag();

  /**
   * 该页面的动作类型，默认就是点开该页面
   */
  @Nullable
  public abstract String getActionType();

  /**
   * 该页面的动作结果的状态，默认就是成功状态
   */
  @Nullable
  public abstract String getStatus();

  /**
   * 该页面的类型，默认就为Native页面
   */
  @Nullable
  public abstract String getPageType();

  /**
   * 该页面额外带的信息，扩展字段
   */
  @Nullable
  public abstract String getPageDetail();

  /**
   * 该页面的上报时间戳
   */
  @Nullable
  public abstract Long getTimestamp();

  /**
   * The page id starts as "" rather than unset, so the builder getter in build can read it without
   * throwing. The empty value is what triggers the fallback to the page name.
   */
  public static PageBuilder newBuilder() {
    return new AutoValue_Page.Builder()
        .setPageId("")
        .setActionType(ActionType.CLICK)
        .setStatus(Status.SUCCESS)
        .setPageType(PageType.NATIVE);
  }

  @AutoValue.Builder
  public static abstract class PageBuilder {

    public abstract PageBuilder setPageId(String pageId);

    public abstract PageBuilder setPageName(String pageName);

    public abstract PageBuilder setSource(Source source);

    abstract String getPageId();

    abstract String getPageName();

    public abstract PageBuilder setPageTag(@Nullable String pageTag);

    public abstract PageBuilder setActionType(@Nullable String actionTag);

    public abstract PageBuilder setStatus(@Nullable String status);

    public abstract PageBuilder setPageType(@Nullable String pageType);

    public abstract PageBuilder setPageDetail(@Nullable String pageDetail);

    public abstract PageBuilder setTimestamp(@Nullable Long timestamp);

    abstract Page buildPage();

    /**
     * Example: newBuilder().setPageName("Home").setSource(src).build() sees pageId "", copies
     * "Home" into it, and returns a Page whose id and name are both Home. If the page name was
     * never set, getPageName throws IllegalStateException. If the source is missing, buildPage
     * fails, because source is not nullable.
     */
    public Page build() {
      // 未设置页面标识时使用页面名称
      if (StringUtils.isEmpty(getPageId())) {
        setPageId(getPageName());
      }
      Page event = buildPage();
      Preconditions.requireNonNull(event.getPageId());
      return event;
    }
  }


  /**
   * 页面类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface PageType {
    String UNKNOWN_PAGE_TYPE = "UNKNOWN_PAGE_TYPE";
    String H5 = "H5"; // H5页面
    String NATIVE = "NATIVE"; // Native原生页面
    String MINA = "MINA"; // 小程序页面
  }

  /**
   * 动作类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionType {
    String UNKNOWN_ACTION_TYPE = "UNKNOWN_ACTION_TYPE";
    String CLICK = "CLICK";
    String LEFT_PULL = "LEFT_PULL";
    String RIGHT_PULL = "RIGHT_PULL";
    String UP_PULL = "UP_PULL";
    String DOWN_PULL = "DOWN_PULL";
  }

  /**
   * 状态类型
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
    String UNKNOWN_STATUS = "UNKNOWN_STATUS";
    String SUCCESS = "SUCCESS";
    String FAIL = "FAIL";
  }
}
