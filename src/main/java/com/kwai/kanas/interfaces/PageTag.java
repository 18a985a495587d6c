/*
 * Ties a page name and identity to one Activity through that Activity's hashCode. build(top, page)
 * copies name and identity from the Page, then calls build(top). build(top) records the hash and
 * fills an empty identity with defaultPageIdentity() before autoBuild().
 */
package com.kwai.kanas.interfaces;

import android.app.Activity;
import android.text.TextUtils;

public abstract class PageTag {

  public static Builder builder() {
    return new AutoValue_PageTag.Builder()
        .pageIdentity("");
  }

  public abstract Builder toBuilder();

  /**
   * 页面的名称
   */
  public abstract String pageName();

  /**
   * 该Activity的HashCode用于标志该Tag属于哪个Activity
   */
  public abstract Integer activityHash();

  /**
   * 页面的身份标识
   */
  public abstract String pageIdentity();

  public static abstract class Builder {

    public abstract Builder pageName(String name);

    public abstract Builder pageIdentity(String identity);

    abstract Builder setActivityHash(Integer activityHash);

    public PageTag build(Activity top, Page page) {
      pageName(page.name());
      pageIdentity(page.identity());
      return build(top);
    }

    public PageTag build(Activity top) {
      setActivityHash(top.hashCode());
      // TextUtils.isEmpty is true for null or "", so both the "" preset and a Page whose identity
      // is "" fall back to the default.
      if (TextUtils.isEmpty(getPageIdentity())) {
        pageIdentity(defaultPageIdentity());
      }
      return autoBuild();
    }

    abstract String getPageIdentity();

    abstract String defaultPageIdentity();

    abstract PageTag autoBuild();
  }
}
