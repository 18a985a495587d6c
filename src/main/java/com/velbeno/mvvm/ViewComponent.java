/*
 * Supplies an existing view, either passed in or found by id in a parent, as the root view of a
 * BaseControlView.
 */
package com.velbeno.mvvm;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewComponent<VM extends BaseViewModel, V extends View>
        extends BaseControlView<VM, V> {

    private V view;

    public ViewComponent(V view) {
        this.view = view;
    }

    public ViewComponent(ViewGroup parent, int viewId) {
        // Holds null if the parent has no view with that id.
        this.view = parent.findViewById(viewId);
    }

    @Override
    public final V createRootView() {
        return view;
    }
}
