/*
 * Keeps one manager per LifecycleOwner in a static map and records, under a view id, each binder
 * with the model it was bound to. bind and bindById store the pair first and then bind the binder
 * with the manager's owner and, for fragments, the view lifecycle owner. When the owner reaches
 * ON_DESTROY the manager unbinds every stored binder, empties its table and drops itself from the
 * map, so a later getInstance for that owner makes a new manager.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import java.util.WeakHashMap;

//bind 是 id型 而不是 ref型
@SuppressWarnings({"unchecked", "deprecation"}) public final class BindingManager {


  private LifecycleOwner lifecycleOwner;
  private LifecycleOwner viewLifecycleOwner;


  // Keyed by view id; binding again under the same id replaces the stored pair without unbinding
  // the earlier binder.
  SparseArray<Pair<ViewModelBinder, BaseViewModel>> bindings = new SparseArray<>();


  private static WeakHashMap<LifecycleOwner, BindingManager> instances = new WeakHashMap<>();

  public synchronized static BindingManager getInstance(@NonNull LifecycleOwner lifecycleOwner) {
    if (!instances.containsKey(lifecycleOwner)) {
      instances.put(lifecycleOwner, new BindingManager(lifecycleOwner, null));
    }
    return instances.get(lifecycleOwner);
  }

  // The view lifecycle owner is taken from the fragment's current view on every call that finds
  // one, so a manager first asked before the view exists, or kept across a new view, gets it.
  public synchronized static BindingManager getInstance(@NonNull Fragment fragment) {
    if (!instances.containsKey(fragment)) {
      if (fragment.getView() != null) {
        instances.put(fragment, new BindingManager(fragment, fragment.getViewLifecycleOwner()));
      } else {
        instances.put(fragment, new BindingManager(fragment, null));
      }
    }
    BindingManager manager = instances.get(fragment);
    if (fragment.getView() != null) {
      manager.viewLifecycleOwner = fragment.getViewLifecycleOwner();
    }
    return manager;
  }

  private BindingManager(LifecycleOwner lifecycleOwner, LifecycleOwner viewLifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner;
    this.viewLifecycleOwner = viewLifecycleOwner;
    lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {

      @Override
      public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
          lifecycleOwner.getLifecycle().removeObserver(this);
          for (int i = 0; i < bindings.size(); i++) {
            Pair<ViewModelBinder, BaseViewModel> pair = bindings.valueAt(i);
            if (pair != null && pair.first != null) {
              pair.first.unbind();
            }
          }
          bindings.clear();
          // Same lock as the synchronized static getInstance methods, so this removal cannot
          // interleave with a lookup.
          synchronized (BindingManager.class) {
            instances.remove(lifecycleOwner);
          }
        }
      }
    });
  }

  public final <V extends View> BindingManager bind(ViewPresenter<EmptyViewModel, V> presenter) {
    return bind(presenter, new EmptyViewModel());
  }

  public final <VM extends BaseViewModel, V extends View> BindingManager bind(ViewPresenter<VM, V> presenter, VM viewModel) {
    int id = presenter.getView().getId();
    // View.NO_ID is -1, so a view without an id fails here; 0 is refused too.
    if (id <= 0) {
      throw new IllegalStateException("must set view id before bind");
    }
    // Stored before binding, so a binder whose bind throws is still unbound on ON_DESTROY.
    bindings.put(id, new Pair<>((ViewModelBinder)presenter, viewModel));
    presenter.bind(viewModel, lifecycleOwner, viewLifecycleOwner);
    return this;
  }


  // No view is involved, so the caller's id is used as given and not checked.
  public final <VM extends BaseViewModel> BindingManager bindById(int id, ViewModelBinder<VM> binder, VM model) {
    bindings.put(id, new Pair<>(binder, model));
    binder.bind(model, lifecycleOwner, viewLifecycleOwner);
    return this;
  }


  public final boolean isEmpty() {
    return bindings.size() <= 0;
  }

  // Returns null for an unknown id; the cast is unchecked, so a wrong VM type fails with
  // ClassCastException where the caller uses the result.
  public final <VM extends BaseViewModel> VM getModel(int id) {
    int index = bindings.indexOfKey(id);
    if (index < 0) {
      return null;
    }
    Pair<ViewModelBinder, BaseViewModel> pair = bindings.get(id);
    return (VM)pair.second;
  }


}
