package com.velbeno.gifshow.fragment.log;

import android.support.v4.app.Fragment;

import com.kwai.log.biz.FragmentLogKt;

/** A tab page: its page name is the one set in its arguments (FragmentLogKt), else its class name. */
public abstract class PageFragment extends Fragment implements IPage {
  @Override
  public String getPageName() {
    return FragmentLogKt.getPageName(this);
  }

  public boolean isTabLocked() {
    return false;
  }

  public boolean isPreloadEnabled() {
    return false;
  }
}
