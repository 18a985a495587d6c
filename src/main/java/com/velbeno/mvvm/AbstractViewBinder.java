/*
 * Binds a view model to a lazily created view, and through a tree of child binders keyed by view
 * id, binds each child binder to the matching child model. bind stores the model and owners,
 * registers a destroy observer, binds every child, then calls onModelBound, whose default chain
 * runs onBindComplete and then onBindView. unbind walks the children before clearing this model's
 * observers, so a destroyed owner or a rebind takes down the whole tree.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModels;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import com.solmetix.android.ringtone.R;

import java.lang.ref.WeakReference;

public abstract class AbstractViewBinder<VM extends BaseViewModel, V extends View> implements
    ViewModelBinder<VM> {

  /**
   * Keyed by view id; bind expects the model to return a child model for every key here.
   */
  public final SparseArray<AbstractViewBinder> childBinders = new SparseArray<>();
  LifecycleOwner lifecycleOwner;
  WeakReference<AbstractViewBinder> parentBinder;
  private LifecycleOwner viewOwner;
  /**
   * Runs on destroy: it unbinds the tree and removes itself from the owner it was registered on.
   */
  private GenericLifecycleObserver destroyObserver = new GenericLifecycleObserver() {
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (event == Lifecycle.Event.ON_DESTROY) {
        unbind();
        lifecycleOwner.getLifecycle().removeObserver(this);
      }
    }
  };
  private VM model;
  private V view;

  public abstract V createView();

  public final V getView() {
    // As long as createView returns non-null, it runs once, and later calls reuse the same view.
    if (view == null) {
      view = createView();
    }
    return view;
  }

  public final <CV extends AbstractViewBinder> void setChild(@IdRes int id, CV binder) {
    childBinders.put(id, binder);
    // The parent is held weakly, so a child does not keep it alive; getParent returns null once
    // the parent is collected.
    binder.parentBinder = new WeakReference<AbstractViewBinder>(this);
  }

  @Nullable
  public final <CV extends AbstractViewBinder> CV getParent() {
    return parentBinder == null ? null : ((CV) parentBinder.get());
  }

  public final <CV extends AbstractViewBinder> CV getChild(@IdRes int id) {
    return (CV) childBinders.get(id);
  }

  public final void bind(VM model, LifecycleOwner owner) {
    bind(model, owner, null);
  }

  // Note: use this method to bind viewmodel dynamiclly
  public final void bindUnchecked(Object viewModel, LifecycleOwner owner, LifecycleOwner viewOwner) {
    //noinspection unchecked
    bind((VM) viewModel, owner, viewOwner);
  }

  @Override
  public final void bind(VM model, LifecycleOwner owner, LifecycleOwner viewOwner) {
    // Unbinding before the fields change clears the old model's observers against the old owners.
    if (this.model != null) {
      unbind();
    }
    this.model = model;
    this.lifecycleOwner = owner;
    this.viewOwner = viewOwner;
    // Removing first keeps a rebind on the same owner from registering the destroy observer twice.
    this.lifecycleOwner.getLifecycle().removeObserver(destroyObserver);
    this.lifecycleOwner.getLifecycle().addObserver(destroyObserver);
    model.onBind();
    for (int i = 0; i < childBinders.size(); i++) {
      AbstractViewBinder binder = childBinders.valueAt(i);
      int id = childBinders.keyAt(i);
      BaseViewModel childModel = model.getChild(id);
      if (childModel == null) {
        String idName = String.valueOf(id);
        try {
          // The name is only for the error message; if the lookup fails, the numeric id text is
          // kept.
          idName = view.getContext().getResources().getResourceEntryName(id);
        } catch (Throwable tr) {
          tr.printStackTrace();
        }
        // A missing child model stops binding here: earlier children stay bound, later ones are
        // never bound, and onModelBound is not called.
        throw new IllegalStateException(String.format("model for id : %s not found", idName));
      } else {
        binder.bind(childModel, owner, viewOwner);
      }
    }
    onModelBound(model);
  }

  public final LifecycleOwner getLifecycleOwner() {
    return lifecycleOwner;
  }

  @Nullable
  public final LifecycleOwner getViewOwner() {
    return viewOwner;
  }

  public final LifecycleOwnerRxLifecycleProvider getLifecycleProvider() {
    return LifecycleOwnerRxLifecycleProvider.get(lifecycleOwner);
  }

  @Nullable
  public VM getModel() {
    return model;
  }

  @Nullable
  public final FragmentActivity getActivity2() {
    return lifecycleOwner instanceof FragmentActivity ? (FragmentActivity) lifecycleOwner : ((Fragment) lifecycleOwner).getActivity();
  }

  @Nullable
  public final FragmentManager getFragmentManager2() {
    return getActivity2().getSupportFragmentManager();
  }

  @Deprecated
  public void onBindComplete() {
    onBindView();
  }

  /** The bound-model step under the name some binders override. */
  public void onBindView() {
  }

  /** The activity under the names subclasses read. */
  @Nullable
  public FragmentActivity getActivity() {
    return getActivity2();
  }

  @Nullable
  public FragmentActivity getHostActivity() {
    return getActivity2();
  }

  public void onModelBound(@NonNull VM model) {
    // Overriding this without calling super skips onBindComplete and onBindView.
    onBindComplete();
  }

  @CallSuper
  public void unbind() {
    // Children are unbound even when this binder has no model, so repeated calls still reach them.
    for (int i = 0; i < childBinders.size(); i++) {
      childBinders.valueAt(i).unbind();
    }
    if (model != null) {
      LiveDataCleaner.clearObservers(model, lifecycleOwner, viewOwner);
      ViewModels.clear(model);
      // With the model cleared, the next bind skips its unbind step.
      model = null;
    }
  }
}
