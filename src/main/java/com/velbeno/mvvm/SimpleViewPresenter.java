/*
 * A ViewPresenter whose view is fixed at construction, given directly or found by id in a view
 * group, and returned as is by createView.
 */
package com.velbeno.mvvm;

import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleViewPresenter<VM extends BaseViewModel, V extends View>
    extends ViewPresenter<VM, V> {
  private V view;

  public SimpleViewPresenter(V view) {
    this.view = view;
  }

  public SimpleViewPresenter(ViewGroup viewGroup, int id) {
    this.view = viewGroup.findViewById(id);
  }

  @Override
  public final V createView() {
    return view;
  }
}
