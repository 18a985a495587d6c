// R table under the name the control views read it by, from the generated R.
package com.kwai.app.ringtone.controlviews;

public final class AppResource {
  public static final class layout {
    public static final int viewpager_item = R.layout.viewpager_item;
    public static final int app_simple_list_container = R.layout.app_simple_list_container;
  }
  public static final class color {
    public static final int color_FFFFFF = R.color.color_FFFFFF;
  }
  public static final class id {
    public static final int leftBtnView = R.id.leftBtnView;
    public static final int titleTextView = R.id.titleTextView;
    public static final int rightTextView = R.id.rightTextView;
  }
  public static final class ResStrings {
    public static final int click_retry = R.string.click_retry;
    public static final int network_unavailable = R.string.network_unavailable;
  }
}
