/*
 * Keeps one manager per LifecycleOwner. Each manager records which binder and ViewModel are bound
 * to which view id and calls the binder's bind with the host owner and, for fragments, the view
 * lifecycle owner. When the host reaches ON_DESTROY, every recorded binder is unbound and the
 * record is cleared. Owners are held weakly, both in the static map and in each manager, so the
 * managers do not keep hosts alive. Bind calls return the manager for chaining, and isEmpty tells
 * callers whether anything is bound yet.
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

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewBindingManager {
    private static WeakHashMap<LifecycleOwner,ViewBindingManager> instances=new WeakHashMap<>();
    private WeakReference<LifecycleOwner> hostOwner;
    private WeakReference<LifecycleOwner> viewOwner;

    /**
     * Keyed by view id with one pair per id; binding to an id that is already present replaces the
     * stored pair.
     */
    private SparseArray<Pair<ViewModelBinder,BaseViewModel>> bindings=new SparseArray<>();

    private ViewBindingManager(LifecycleOwner hostOwner,LifecycleOwner viewOwner){
        this.hostOwner=new WeakReference<>(hostOwner);
        this.viewOwner=new WeakReference<>(viewOwner);
        // This observer removes itself on destroy; the map entry stays until the owner is
        // garbage-collected.
        hostOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event.equals(Lifecycle.Event.ON_DESTROY)){
                    source.getLifecycle().removeObserver(this);
                    disposeBindings();
                }
            }
        });
    }


    public static synchronized ViewBindingManager getForFragment(@NonNull Fragment fragment) {
        if (!instances.containsKey(fragment)) {
            // The manager is cached on the first call. A fragment asked before its view exists
            // has a null view owner until it is asked again with a view.
            if(fragment.getView()!=null) {
                // getViewLifecycleOwner throws when the fragment has no view, hence the getView
                // check.
                instances.put(fragment, new ViewBindingManager(fragment, fragment.getViewLifecycleOwner()));
            }else {
                // fragment has no view
                instances.put(fragment, new ViewBindingManager(fragment,null));
            }
        }
        ViewBindingManager manager = instances.get(fragment);
        // Refreshed on every call, so after a fragment rebuilds its view, later binds receive the
        // new view lifecycle owner.
        if (fragment.getView() != null) {
            manager.viewOwner = new WeakReference<>(fragment.getViewLifecycleOwner());
        }
        return manager;
    }

    public static ViewBindingManager of(@NonNull Fragment fragment) {
        return getForFragment(fragment);
    }

    public static ViewBindingManager of(@NonNull LifecycleOwner owner) {
        // Fragments go through the view-aware path; any other owner never has a view owner.
        return owner instanceof Fragment ? getForFragment((Fragment) owner) : getForOwner(owner);
    }

    public static synchronized ViewBindingManager getForOwner(@NonNull LifecycleOwner owner) {
        if (!instances.containsKey(owner)) {
            // Binders bound through this manager always receive a null view owner.
            instances.put(owner, new ViewBindingManager(owner,null));
        }
        return instances.get(owner);
    }


    /**
     * Also runs automatically on host ON_DESTROY; after it, isEmpty is true again.
     */
    public void disposeBindings(){
        for (int i = 0; i < bindings.size(); i++) {
            Pair<ViewModelBinder, BaseViewModel> viewModelBinderViewModelPair = bindings.valueAt(i);
            if(viewModelBinderViewModelPair!=null&&viewModelBinderViewModelPair.first!=null){
                viewModelBinderViewModelPair.first.unbind();
            }
        }
        bindings.clear();
    }

    public <V extends View> ViewBindingManager bind(BaseControlView<EmptyViewModel,V> controlView){
        return bindWithModel(controlView,new EmptyViewModel());
    }

    public <VM extends BaseViewModel, V extends View> ViewBindingManager bindWithModel(BaseControlView<VM,V> controlView,VM viewModel){
        LifecycleOwner hostOwner = this.hostOwner.get();
        if (hostOwner != null) {
            // Views without an id report View.NO_ID (-1), which cannot serve as a key, so binding
            // such a view throws.
            int id = controlView.getRootView().getId();
            if(id<=0){
                throw new IllegalStateException("must set view id before bind");
            }
            // The pair is recorded before bind runs. If the host has already been
            // garbage-collected, nothing is recorded or bound and the call silently returns this.
            bindings.put(id,new Pair<ViewModelBinder, BaseViewModel>(controlView, viewModel));
            controlView.bind(viewModel, hostOwner, viewOwner.get());

        }
        return this;
    }


    /**
     * Unlike bindWithModel, this does not check the id, so a presenter view with no id is stored
     * under -1.
     */
    public <VM extends BaseViewModel> ViewBindingManager bindToId(int viewId, ViewModelBinder<VM> controlView,VM viewModel){
        LifecycleOwner hostOwner = this.hostOwner.get();
        if (hostOwner != null) {
            bindings.put(viewId,new Pair<ViewModelBinder, BaseViewModel>(controlView, viewModel));
            controlView.bind(viewModel, hostOwner, viewOwner.get());

        }
        return this;
    }


    public <VM extends BaseViewModel, V extends View> ViewBindingManager bind(BaseControlView<VM,V> controlView,VM viewModel){
        return bindWithModel(controlView, viewModel);
    }

    public <VM extends BaseViewModel, V extends View> ViewBindingManager bind(ViewPresenter<VM,V> presenter,VM viewModel){
        return bindToId(presenter.getView().getId(), presenter, viewModel);
    }

    public <VM extends BaseViewModel, V extends View> ViewBindingManager bindWithModel(ViewPresenter<VM,V> presenter,VM viewModel){
        return bindToId(presenter.getView().getId(), presenter, viewModel);
    }

    public <VM extends BaseViewModel> VM getModel(int viewId){
        return getViewModel(viewId);
    }

    public boolean canBind(){
        // True only before the first bind or after disposeBindings.
        return isEmpty();
    }

    public boolean isFirstBind(){
        return isEmpty();
    }

    public boolean isEmpty(){
        return bindings.size()<=0;
    }

    /**
     * Returns null for an unknown id. The unchecked cast means a mismatched VM type fails with
     * ClassCastException at the caller's assignment.
     */
    public <VM extends BaseViewModel> VM getViewModel(int viewId){
        int index = bindings.indexOfKey(viewId);
        if(index<0){
            return null;
        }
        VM viewModel=(VM)bindings.get(viewId).second;
        return viewModel;
    }


}
