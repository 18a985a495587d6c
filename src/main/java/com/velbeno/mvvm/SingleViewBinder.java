/*
 * Binder for a single view that is either passed in or looked up by id in a parent at
 * construction; createView returns that same instance every time.
 */
package com.velbeno.mvvm;

import android.view.View;
import android.view.ViewGroup;

public abstract class SingleViewBinder<VM extends BaseViewModel, V extends View> extends AbstractViewBinder<VM, V> {
    private V view;

    public SingleViewBinder(V view) {
        this.view = view;
    }

    public SingleViewBinder(ViewGroup parent, int id) {
        this.view = (V) parent.findViewById(id);
    }

    @Override
    public final V createView() {
        return view;
    }
}
