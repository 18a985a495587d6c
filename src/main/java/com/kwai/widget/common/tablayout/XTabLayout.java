package com.kwai.widget.common.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of text tabs with one selected tab, drawn bold with an indicator line under
 * it. Fixed mode spreads the tabs over the width; scrollable mode lets them scroll.
 */
public class XTabLayout extends HorizontalScrollView {
  public static final int MODE_SCROLLABLE = 0;
  public static final int MODE_FIXED = 1;

  public interface OnTabSelectedListener {
    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);

    void onTabReselected(Tab tab);
  }

  /** One tab of the strip. */
  public final class Tab {
    private final TextView view;
    private CharSequence text;

    Tab(TextView view) {
      this.view = view;
    }

    public Tab setText(CharSequence text) {
      this.text = text;
      view.setText(text);
      return this;
    }

    public CharSequence getText() {
      return text;
    }

    public int getPosition() {
      return tabs.indexOf(this);
    }

    public boolean isSelected() {
      return selected == this;
    }

    public void select() {
      selectTab(this);
    }
  }

  private final LinearLayout strip;
  private final List<Tab> tabs = new ArrayList<>();
  private final List<OnTabSelectedListener> listeners = new ArrayList<>();
  private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Tab selected;
  private int tabMode = MODE_FIXED;
  private int indicatorWidth = -1;
  private final int indicatorHeight;

  public XTabLayout(Context context) {
    this(context, null);
  }

  public XTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    strip = new LinearLayout(context);
    strip.setOrientation(LinearLayout.HORIZONTAL);
    addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    indicatorPaint.setColor(0xFFFF5000);
    setWillNotDraw(false);
  }

  public Tab newTab() {
    TextView view = new TextView(getContext());
    view.setGravity(Gravity.CENTER);
    int padding = Math.round(12 * getResources().getDisplayMetrics().density);
    view.setPadding(padding, padding / 2, padding, padding / 2);
    final Tab tab = new Tab(view);
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        tab.select();
      }
    });
    return tab;
  }

  public void addTab(Tab tab) {
    addTab(tab, tabs.isEmpty());
  }

  public void addTab(Tab tab, boolean setSelected) {
    tabs.add(tab);
    strip.addView(tab.view, tabLayoutParams());
    if (setSelected) {
      selectTab(tab);
    }
  }

  public void removeAllTabs() {
    tabs.clear();
    strip.removeAllViews();
    selected = null;
  }

  public Tab getTabAt(int index) {
    return index < 0 || index >= tabs.size() ? null : tabs.get(index);
  }

  public int getTabCount() {
    return tabs.size();
  }

  public int getSelectedTabPosition() {
    return selected == null ? -1 : selected.getPosition();
  }

  public void addOnTabSelectedListener(OnTabSelectedListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
    listeners.remove(listener);
  }

  public int getTabMode() {
    return tabMode;
  }

  public void setTabMode(int mode) {
    tabMode = mode;
    for (Tab tab : tabs) {
      tab.view.setLayoutParams(tabLayoutParams());
    }
  }

  /** Width of the line under the selected tab; negative means the tab's own width. */
  public void setSelectedTabIndicatorWidth(int width) {
    indicatorWidth = width;
    invalidate();
  }

  void selectTab(Tab tab) {
    Tab previous = selected;
    if (previous == tab) {
      for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
        listener.onTabReselected(tab);
      }
      return;
    }
    selected = tab;
    if (previous != null) {
      previous.view.setTypeface(Typeface.DEFAULT);
      for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
        listener.onTabUnselected(previous);
      }
    }
    tab.view.setTypeface(Typeface.DEFAULT_BOLD);
    for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
      listener.onTabSelected(tab);
    }
    invalidate();
  }

  private LinearLayout.LayoutParams tabLayoutParams() {
    return tabMode == MODE_FIXED
        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (selected == null) {
      return;
    }
    View view = selected.view;
    int width = indicatorWidth < 0 ? view.getWidth() : Math.min(indicatorWidth, view.getWidth());
    int left = view.getLeft() + (view.getWidth() - width) / 2;
    canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
  }
}
