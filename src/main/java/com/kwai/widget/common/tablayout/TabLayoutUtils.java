package com.kwai.widget.common.tablayout;

import android.support.v7.widget.RecyclerView;

/**
 * Fills an XTabLayout for a paged list: one tab per page, titled by the provider, in page order.
 * Keeping the selected tab and the pager in step is left to the caller's listeners.
 */
public final class TabLayoutUtils {
  private TabLayoutUtils() {
  }

  public interface TitleProvider {
    int getTabCount();

    CharSequence getTabTitle(int position);
  }

  public static void setupWithPager(XTabLayout tabLayout, RecyclerView pager, TitleProvider provider) {
    tabLayout.removeAllTabs();
    for (int i = 0; i < provider.getTabCount(); i++) {
      tabLayout.addTab(tabLayout.newTab().setText(provider.getTabTitle(i)));
    }
  }
}
