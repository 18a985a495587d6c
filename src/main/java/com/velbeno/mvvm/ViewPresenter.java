/*
 * Binds a view model to a view and to a tree of child presenters keyed by view id, where each
 * child is bound to the model's child under the same id. bind first unbinds any earlier model,
 * stores the model and owners, calls onBind, binds the children, then calls onModelBound. unbind
 * walks the children first, then hands the model to LiveDataCleaner and clears it. The owner-based
 * getters derive the activity, fragment and fragment manager from the owner passed to bind.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.LifecycleOwner;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.solmetix.android.ringtone.R;

import java.lang.ref.WeakReference;

public abstract class ViewPresenter<VM extends BaseViewModel, V extends View>
    implements ViewModelBinder<VM> {


  private V view;

  WeakReference<ViewPresenter> parent;
  public final SparseArray<ViewPresenter> children = new SparseArray<>();
  private VM model;

  private LifecycleOwner lifecycleOwner;
  private LifecycleOwner viewLifecycleOwner;


  public abstract V createView();

  /**
   * createView runs on first access and again on each access while it returns null.
   */
  public final V getView() {
    if (view == null) {
      view = createView();
    }
    return view;
  }

  /** The same view under the name control views read. */
  public final V getRootView() {
    return getView();
  }

  public final <CV extends ViewPresenter> void addChild(int id, CV subPresenter) {
    children.put(id, subPresenter);
    // The parent is held weakly, so getParent returns null once it has been collected.
    subPresenter.parent = new WeakReference<>(this);
  }

  @Nullable
  public final <CV extends ViewPresenter> CV getParent() {
    return parent == null ? null : (CV)parent.get();
  }

  public final <CV extends ViewPresenter> CV getPlayButtonChild() {
    return (CV)children.get(R.id.playButtonView);
  }

  public final void bind(VM model, LifecycleOwner lifecycleOwner) {
    bind(model, lifecycleOwner, null);
  }

  public final void bindUnchecked(Object model,
                                  LifecycleOwner lifecycleOwner,
                                  LifecycleOwner viewLifecycleOwner) {
    // The cast to VM erases to BaseViewModel, so only an object that is not a BaseViewModel fails
    // here, with ClassCastException.
    this.bind((VM)model, lifecycleOwner, viewLifecycleOwner);
  }

  @Override
  public final void bind(VM model, LifecycleOwner lifecycleOwner, LifecycleOwner viewLifecycleOwner) {
    // Rebinding, even with the same model, clears the earlier one through unbind, including its
    // onCleared.
    if (this.model != null) {
      unbind();
    }
    this.model = model;
    this.lifecycleOwner = lifecycleOwner;
    this.viewLifecycleOwner = viewLifecycleOwner;
    model.onBind();
    for (int i = 0; i < children.size(); i++) {
      ViewPresenter presenter = children.valueAt(i);
      int childId = children.keyAt(i);
      BaseViewModel childViewModel = model.getChild(childId);
      // A missing child model throws; the message uses the id's resource entry name, or its
      // decimal value when that lookup fails. By then this model is stored, onBind has run and
      // earlier children are bound.
      if (childViewModel == null) {
        String resourceEntryName = String.valueOf(childId);
        try {
          Resources resources = view.getContext().getResources();
          resourceEntryName = resources.getResourceEntryName(childId);
        } catch (Throwable t) {
          t.printStackTrace();
        }
        throw new IllegalStateException(String.format("model for id : %s not found", resourceEntryName));
      }
      presenter.bind(childViewModel, lifecycleOwner, viewLifecycleOwner);
    }

    onModelBound(model);
  }

  public final LifecycleOwner getLifecycleOwner() {
    return lifecycleOwner;
  }

  @Nullable
  public final LifecycleOwner getViewLifecycleOwner() {
    return viewLifecycleOwner;
  }

  public final LifecycleOwnerRxLifecycleProvider getRxProvider() {
    return LifecycleOwnerRxLifecycleProvider.get(lifecycleOwner);
  }

  @Nullable
  public VM getModel() {
    return model;
  }

  @Nullable
  public VM getViewModel() {
    return model;
  }

  @Nullable
  public final FragmentActivity getActivity2() {
    // Needs a prior bind; an owner that is neither FragmentActivity nor Fragment must be a
    // FragmentProvider or the cast throws.
    return lifecycleOwner instanceof FragmentActivity ? (FragmentActivity)lifecycleOwner :
        lifecycleOwner instanceof Fragment ? ((Fragment)lifecycleOwner).getActivity() :
            ((FragmentProvider)lifecycleOwner).getFragment().getActivity();
  }

  /** The same activity under the names subclasses read (activity, hostActivity). */
  @Nullable
  public FragmentActivity getActivity() {
    return getActivity2();
  }

  @Nullable
  public FragmentActivity getHostActivity() {
    return getActivity2();
  }

  @Nullable
  public final Fragment getFragment() {
    return lifecycleOwner instanceof Fragment ? (Fragment)lifecycleOwner :
        lifecycleOwner instanceof FragmentProvider ?
            ((FragmentProvider)lifecycleOwner).getFragment() : null;
  }

  @Deprecated
  public void reload() {
  }

  @Nullable
  public final FragmentManager getFragmentManager2() {
    return getActivity2() == null ? null : getActivity2().getSupportFragmentManager();
  }

  /**
   * By default only calls reload, which does nothing.
   */
  public void onModelBound(@NonNull VM model) {
    reload();
  }

  @Override
  @CallSuper
  public void unbind() {
    for (int i = 0; i < children.size(); i++) {
      ViewPresenter presenter = children.valueAt(i);
      presenter.unbind();
    }
    if (model != null) {
      // Owners are not reset here, so getLifecycleOwner keeps returning the last owner after
      // unbind.
      LiveDataCleaner.clearObservers(model, lifecycleOwner, viewLifecycleOwner);
      model.onCleared();
      model = null;
    }
  }


}
