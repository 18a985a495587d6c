/*
 * Contract for attaching a view to a ViewModel under the given lifecycle owners and detaching it
 * again.
 */
package com.velbeno.mvvm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModel;

public interface ViewBinder<VM extends ViewModel> {

    void bind(VM viewModel, LifecycleOwner lifecycleOwner, LifecycleOwner viewLifecycleOwner);

    void unbind();
}
