/*
 * Keeps one registry per lifecycle owner, mapping view ids to binder and model pairs. The static
 * of methods create or return the registry for an owner. Each bind call stores its pair and binds
 * it at once, and getModel reads the model back by id. A destroy observer added at creation
 * empties the registry and removes it from the shared map.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.solmetix.android.ringtone.R;

import java.util.WeakHashMap;

/**
 * One binder registry per lifecycle owner, keyed by view id. The entry is dropped when its owner
 * is destroyed.
 */
public final class LifecycleBinder {

  /**
   * Weak keys let a collected owner drop out; changes take the class lock held by the static
   * methods and the destroy observer.
   */
  private static WeakHashMap<LifecycleOwner, LifecycleBinder>
      instances = new WeakHashMap<>();
  SparseArray<Pair<ViewModelBinder, BaseViewModel>> bindings = new SparseArray<>();
  private LifecycleOwner owner;
  private LifecycleOwner viewOwner;

  private LifecycleBinder(final LifecycleOwner owner, LifecycleOwner viewOwner) {
    this.owner = owner;
    this.viewOwner = viewOwner;
    // On destroy, the bindings are cleared and the entry in instances is removed.
    owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
      @Override
      public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
          owner.getLifecycle().removeObserver(this);
          bindings.clear();
          synchronized (LifecycleBinder.class) {
            instances.remove(owner);
          }
        }
      }
    });
  }

  public static synchronized LifecycleBinder of(@NonNull Fragment fragment) {
    if (!instances.containsKey(fragment)) {
      // The view lifecycle owner is read only when the entry is created; later calls for the same
      // fragment return the registry with that owner unchanged.
      instances.put(fragment, new LifecycleBinder(fragment, fragment.getViewLifecycleOwner()));
    }
    return instances.get(fragment);
  }

  public static synchronized LifecycleBinder of(@NonNull LifecycleOwner lifecycleOwner) {
    if (!instances.containsKey(lifecycleOwner)) {
      // Without a view owner, binders added here get null from getViewOwner.
      instances.put(lifecycleOwner, new LifecycleBinder(lifecycleOwner, null));
    }
    return instances.get(lifecycleOwner);
  }

  public final <V extends View> LifecycleBinder bind(AbstractViewBinder<EmptyViewModel, V> binder) {
    return bind(binder, new EmptyViewModel());
  }

  public final <VM extends BaseViewModel, V extends View> LifecycleBinder bind(AbstractViewBinder<VM, V> binder, VM vm) {
    int id = binder.getView().getId();
    // Ids of zero or less, including a view with no id set, are rejected because the id is the
    // registry key.
    if (id <= 0) {
      throw new IllegalStateException("must set view id before bind");
    }
    // An existing entry with the same id is replaced without unbinding its binder.
    bindings.put(id, new Pair<ViewModelBinder, BaseViewModel>(binder, vm));
    binder.bind(vm, owner, viewOwner);
    return this;
  }

  public final <VM extends BaseViewModel> LifecycleBinder bind(@IdRes int id, ViewModelBinder<VM> binder, VM vm) {
    bindings.put(id, new Pair<ViewModelBinder, BaseViewModel>(binder, vm));
    binder.bind(vm, owner, viewOwner);
    return this;
  }

  public final <VM extends BaseViewModel> VM getModel(@IdRes int id) {
    // Returns null for an id that was never bound, or after destroy emptied the map.
    return (VM) ((bindings.indexOfKey(id) < 0) ? null : bindings.get(id).second);
  }
}
