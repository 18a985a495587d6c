/*
 * Builds a tree of view models keyed by long ids, in which each child records its parent and
 * clearing a model clears its children first.
 */
package com.velbeno.mvvm

import android.arch.lifecycle.ViewModel
import android.support.v4.util.LongSparseArray

open class BaseViewModel : ViewModel() {

    val children = LongSparseArray<BaseViewModel>()

    var parent: BaseViewModel? = null
        private set

    open fun onBind() {

    }

    /**
     * The cast is unchecked; an unknown id gives null.
     */
    open fun <VM : BaseViewModel> getChild(id : Long): VM? = children.get(id) as VM?

    fun <VM : BaseViewModel> addChild(id : Long, childVM : VM) : BaseViewModel {
        children.put(id, childVM)
        childVM.parent = this
        return this
    }

    fun <VM : BaseViewModel> addChild(id : Int, childVM : VM) : BaseViewModel {
        return addChild(id.toLong(),childVM)
    }

    /**
     * Returns the removed child, or null when the id is absent.
     */
    fun removeChild(id : Long) : BaseViewModel? {
        return if (children.containsKey(id)) {
            children.get(id).also {
                children.remove(id)
            }
        } else {
            null
        }
    }

    fun removeChildModel(model: BaseViewModel?) {
        // Both lookups match the given instance; a model that is not a child is ignored.
        if (children.containsValue(model)) {
            val index = children.indexOfValue(model)
            children.removeAt(index)
        }
    }

    override fun onCleared() {
        val childCount = children.size()

        // Each child is cleared before this model's own onCleared.
        for (i in 0 until childCount) {
            children.valueAt(i).onCleared()
        }

        super.onCleared()
    }
}
