package com.velbeno.ringtone.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Watches a vertical pager it attaches itself to and tells whether the user is dragging past its
 * last page.
 */
public class VerticalViewPagerOverScrollDecorAdapter implements ViewPager.OnPageChangeListener {
  private final VerticalViewPager pager;

  public VerticalViewPagerOverScrollDecorAdapter(VerticalViewPager pager) {
    this.pager = pager;
    pager.addOnPageChangeListener(this);
  }

  /** True when the pager stands on its last page (or has none), so a further drag goes past the end. */
  public boolean isOverScrolledAtEnd() {
    PagerAdapter adapter = pager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    return pager.getCurrentItem() >= count - 1;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
