/*
 * Takes the root view from a constructor argument or a lookup by id instead of creating one.
 */
package com.velbeno.mvvm

import android.view.View
import android.view.ViewGroup

abstract class ViewControlView<VM : BaseViewModel, V : View> : BaseControlView<VM, V> {
    constructor(view: V) : super() {
        this.view = view
    }

    constructor(parent: ViewGroup, viewId : Int) : super() {
        // Throws NullPointerException if the parent has no view with this id.
        this.view = parent.findViewById<V>(viewId)!!
    }

    private val view: V
    override fun createRootView(): V {
        return view
    }
}
