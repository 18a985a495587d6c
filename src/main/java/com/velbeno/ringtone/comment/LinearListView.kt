/*
 * Shows a list of items as child views of a LinearLayoutCompat, driven by an adapter. Setting
 * adapter rebuilds the children, one view per item from getView, then subscribes the view as an
 * observer. ListItemAdapter holds the items, an item-to-view map and the observers. addItem and
 * removeItem change the list first, then notify each observer, which adds or removes the matching
 * child. Views leave the map through getItemView, which passes them to recycleView.
 */
package com.velbeno.ringtone.comment

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import com.kwai.common.rx.utils.cast

class LinearListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Keeps the children in step with adapter changes. It does nothing while adapter is null.
     */
    private val adapterObserver = object : AdapterObserver {
        override fun onItemAdded(item: Any?) {
            adapter?.let {
                // A new item's view is always appended, which matches addItem appending to the end
                // of items.
                addView(it.getView(this@LinearListView, item))
            }
        }

        override fun onItemRemoved(item: Any?) {
            adapter?.let {
                // Compares the item's index with the last position. When the removed view was not
                // the last child, the adapter is asked to unbind its remaining views.
                val notLast = it.indexOf(item) != it.count - 1
                val v = it.getItemView(item)
                removeView(v)
                if (notLast) {
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    var adapter: Adapter? = null
        set(value) {
            // The old adapter is unregistered before field is replaced, so it stops reaching this
            // view. Observation of the new adapter starts only after its views have been added.
            if (field != value) {
                field?.unregisterObserver(adapterObserver)
                field = value
                clearViews()
                addAllViews()
                registerAdapterObserver()
            }
        }

    private fun registerAdapterObserver() {
        adapter?.run {
            registerObserver(adapterObserver)
        }
    }

    private fun addAllViews() {
        adapter?.let { currentAdapter ->
            (0 until currentAdapter.count).forEach {
                addView(currentAdapter.getView(this, currentAdapter.getItem(it)))
            }
        }
    }

    private fun clearViews() {
        adapter?.let { currentAdapter ->
            (0 until childCount).forEach {
                val v = getChildAt(it)
                currentAdapter.getItemView(v)
            }
        }
        // Runs even when adapter is null, so a null adapter leaves no children.
        removeAllViews()
    }


    interface Adapter {
        fun indexOf(item: Any?): Int
        fun getItem(i: Int): Any?
        fun getView(linearListView: LinearListView, item: Any?): View
        fun getItemView(item: Any?): View
        fun registerObserver(observer: AdapterObserver)
        fun unregisterObserver(observer: AdapterObserver)
        fun notifyDataSetChanged()
        val count: Int
    }

    abstract class ListItemAdapter<ITEM> : Adapter {
        val items = arrayListOf<ITEM>()
        /**
         * Filled by getView and emptied entry by entry through getItemView. notifyDataSetChanged
         * walks it.
         */
        private val item2View = hashMapOf<ITEM, View>()
        private val observers = arrayListOf<AdapterObserver>()

        override val count: Int
            get() = items.size

        final override fun getItem(i: Int): ITEM? {
            return getItemAt(i)
        }

        override fun registerObserver(observer: AdapterObserver) {
            // Nothing stops duplicates, and `-=` removes only the first match.
            observers += (observer)
        }

        override fun unregisterObserver(observer: AdapterObserver) {
            observers -= (observer)
        }

        fun getItemAt(i: Int): ITEM {
            return items[i]
        }

        final override fun indexOf(item: Any?): Int {
            // Throws on a null item because of the `!!`.
            return indexOfItem(item!!.cast<ITEM>())
        }

        fun indexOfItem(item: ITEM): Int {
            return items.indexOf(item)
        }

        final override fun getView(linearListView: LinearListView, item: Any?): View {
            return createView(linearListView, item!!.cast<ITEM>()).apply {
                // A second getView for an equal item replaces the earlier mapping.
                item2View[item.cast<ITEM>()] = this
            }
        }

        final override fun getItemView(item: Any?): View {
            item as ITEM
            // Throws if the item has no view recorded.
            val itemView = item2View[item]!!
            // Picks the last entry holding that view. That entry is removed and recycled, and the
            // view is returned.
            val entry = item2View.entries.last { it.value == itemView }
            val key = entry.key
            val value = entry.value
            item2View.remove(key)
            recycleView(key, value)
            return itemView
        }

        abstract fun createView(linearListView: LinearListView, item: ITEM): View


        abstract fun unbindView(item: ITEM, view: View)
        abstract fun recycleView(item: ITEM, view: View)

        final override fun notifyDataSetChanged() {
            // Only unbinds views; the map entries stay.
            item2View.forEach {
                val item = it.key
                val view = it.value
                unbindView(item, view)
            }
        }

        fun addItem(item: ITEM) {
            // The list is updated before observers run, so they see the new count.
            items += item
            observers.forEach {
                it.onItemAdded(item)
            }
        }

        fun removeItem(item: ITEM) {
            items.remove(item)
            observers.forEach {
                it.onItemRemoved(item)
            }
        }
    }

    interface AdapterObserver {
        fun onItemAdded(item: Any?)
        fun onItemRemoved(item: Any?)
    }

}
