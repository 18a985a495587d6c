/*
 * A view model that holds child view models keyed by view id, matching the child presenters of a
 * ViewPresenter.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.ViewModel;
import android.util.SparseArray;

public class BaseViewModel extends ViewModel {

  public final SparseArray<BaseViewModel> children = new SparseArray<>();

  @Override
  public void onCleared() {
    // Each child's onCleared runs, and so its own children's, before this model's.
    for (int index = 0; index < children.size(); index++) {
      BaseViewModel viewModel = children.valueAt(index);
      viewModel.onCleared();
    }
    super.onCleared();
  }

  public void onBind() {

  }

  public <VM extends BaseViewModel> VM getChild(int viewId) {
    return (VM) children.get(viewId);
  }


  public <VM extends BaseViewModel> BaseViewModel addChild(int viewId, VM viewModel) {
    children.put(viewId, viewModel);
    return this;
  }
}
