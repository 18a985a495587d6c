package com.kwai.widget.common.tablayout;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Ties an XTabLayout to a RecyclerViewPager: one tab per page titled by the adapter, a tab tap
 * scrolls the pager and a page change selects its tab.
 */
public final class TabLayoutSupport {
  public interface ViewPagerTabLayoutAdapter {
    int getItemCount();

    CharSequence getPageTitle(int position);
  }

  private TabLayoutSupport() {
  }

  public static void setupWithViewPager(final XTabLayout tabLayout, final RecyclerViewPager pager,
      ViewPagerTabLayoutAdapter adapter) {
    tabLayout.removeAllTabs();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)),
          i == pager.getCurrentPosition());
    }
    tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(XTabLayout.Tab tab) {
        if (pager.getCurrentPosition() != tab.getPosition()) {
          pager.smoothScrollToPosition(tab.getPosition());
        }
      }

      @Override
      public void onTabUnselected(XTabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(XTabLayout.Tab tab) {
      }
    });
    pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
      @Override
      public void OnPageChanged(int oldPosition, int newPosition) {
        XTabLayout.Tab tab = tabLayout.getTabAt(newPosition);
        if (tab != null && !tab.isSelected()) {
          tab.select();
        }
      }
    });
  }
}
