/*
 * Shows a bottom sheet of tappable icon-and-title menu items in two grids, an upper "function"
 * grid and a lower "share" grid, with a cancel button. Callers fill a Builder, and build() copies
 * its lists and listener into a new fragment before any view exists. onViewCreated then binds each
 * list to its own ShareMenuAdapter. A tap on an item reports that item's string resource id to the
 * listener and closes the sheet. A tap on the background or on cancel closes it without a report.
 */
package com.velbeno.ringtone.share.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.AnimatedViewFragment
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils

class ShareFragment : AnimatedViewFragment() {
    private lateinit var functionGridView: GridView
    private lateinit var lineView: View
    private lateinit var shareGridView: GridView
    private lateinit var cancelView: TextView
    /**
     * Filled only by Builder.build(), before the view is created, so onViewCreated sees the final
     * contents.
     */
    private val functionItems: MutableList<MenuItem> = mutableListOf()
    private val shareItems: MutableList<MenuItem> = mutableListOf()

    private lateinit var onItemClickListener: OnItemClickListener

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.frag_share, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        functionGridView = view.findViewById(R.id.functionGridView)
        lineView = view.findViewById(R.id.lineView)
        shareGridView = view.findViewById(R.id.shareGridView)
        cancelView = view.findViewById(R.id.cancelView)

        // With no function items, the empty upper grid and the divider below it are hidden,
        // leaving only the share grid.
        if (functionItems.isEmpty()) {
            functionGridView.visibility = View.GONE
            lineView.visibility = View.GONE
        }

        functionGridView.adapter = ShareMenuAdapter(functionItems)
        shareGridView.adapter = ShareMenuAdapter(shareItems)

        (functionGridView.adapter as BaseAdapter).notifyDataSetChanged()
        (shareGridView.adapter as BaseAdapter).notifyDataSetChanged()

        // A tap on the root view, meaning anywhere outside the grids and cancel, dismisses the
        // sheet.
        view.setOnClickListener {
            performDefaultExit()
        }

        cancelView.setOnClickListener {
            performDefaultExit()
        }
    }

    /**
     * setListener or setOnItemClick must be called before build(), because build() reads the
     * lateinit listener and Kotlin throws if it was never set. Repeated add calls append, so items
     * accumulate in call order.
     */
    class Builder {
        private lateinit var onItemClickListener: OnItemClickListener
        private val functionItems: MutableList<MenuItem> = mutableListOf()
        private val shareItems: MutableList<MenuItem> = mutableListOf()

        fun setListener(listener: OnItemClickListener) = apply {
            this.onItemClickListener = listener
        }

        fun addFunctionItems(menuItems: List<MenuItem>) = apply {
            functionItems.addAll(menuItems)
        }

        fun addShareItems(menuItems: List<MenuItem>) = apply {
            shareItems.addAll(menuItems)
        }

        // The menu builders call the same steps under these names; the sheet is shown untagged.
        fun setTopItems(menuItems: List<MenuItem>) = addFunctionItems(menuItems)

        fun setBottomItems(menuItems: List<MenuItem>) = addShareItems(menuItems)

        fun setOnItemClick(listener: OnItemClickListener) = setListener(listener)

        fun setTag(tag: String) = this

        /**
         * The items are copied into the fragment's own lists, so later changes to the Builder do
         * not reach a fragment already built.
         */
        fun build(): ShareFragment {
            val fragment = ShareFragment()

            fragment.functionItems.addAll(functionItems)
            fragment.shareItems.addAll(shareItems)
            fragment.onItemClickListener = onItemClickListener

            return fragment
        }
    }

    inner class ShareMenuAdapter(items: List<MenuItem>) : BaseAdapter() {
        /**
         * Copies the list, so the adapter keeps the items it was given even if the source list
         * changes later.
         */
        private val items: List<MenuItem> = ArrayList(items)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: MenuItemViewHolder
            var view = convertView

            // Rows are recycled: a new row is inflated only when there is no convertView, and its
            // holder is stored in the tag so later calls skip findViewById.
            if (view == null) {
                view = DisplayUtils.inflate(parent, R.layout.item_share_view)
                holder = MenuItemViewHolder(view)

                view.tag = holder
            } else {
                holder = view.tag as MenuItemViewHolder
            }

            holder.iconView.background = DesignDrawables2.colorStateDrawable(R.color.color_F5F5F5, DisplayUtils.dip2px(activity, 100f))
            holder.iconView.setImageDrawable(items[position].icon)
            holder.titleView.text = items[position].title
            // The listener is set again on every bind, so a recycled row always reports the item
            // now at its position.
            holder.itemView.setOnClickListener {
                // The string resource id serves as the item's identity, so the caller branches on
                // which title was tapped.
                onItemClickListener?.onItemClick(items[position].titleResId)

                performDefaultExit()
            }

            return view!!
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // Uses the title resource id as the stable id, so two items with the same title share
            // an id.
            return items[position].titleResId.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

    }

    class MenuItemViewHolder(val itemView: View) {
        val iconView: ImageView = itemView.findViewById(R.id.icon)
        val titleView: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * The title text is resolved once, at construction, from titleResId.
     */
    class MenuItem(@StringRes titleResId: Int, icon: Drawable) {
        var titleResId: Int = 0
        var icon: Drawable
        var title: CharSequence = ""

        init {
            this.titleResId = titleResId
            this.icon = icon
            this.title = ResourceUtils.getText(titleResId)
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(@StringRes textId : Int)
    }
}
