/*
 * Shows a bottom sheet of text options and reports which one the user picked. Callers fill a
 * Builder with MenuItem entries and an optional listener. build() copies them into a new fragment
 * and adds a cancel entry with id -1 at the end. OptionAdapter binds each row; a tap dismisses the
 * sheet and then passes the row's id to the listener, unless that id is -1.
 */
package com.velbeno.gifshow.fragment.dialog

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.R
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils

class BottomOptionFragment : BottomSheetDialogFrameFragment() {

    /**
     * Set only by Builder.build(). When it is null, taps still dismiss the sheet, but no one is
     * notified.
     */
    private var listener: OptionSelectListener? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Filled only by Builder.build(). A fragment created any other way keeps this list empty, and
     * onViewCreated then hides the list view.
     */
    private val menuItems = mutableListOf<MenuItem>()

    //************************************ override method **************************************//

    override fun createContentView2(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_option_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        if (menuItems.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = OptionAdapter(menuItems)
        }
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Replaces the base default of 150 dp. MATCH_PARENT is just the integer -1, passed to the
     * behavior's peekHeight.
     */
    override fun getPeekHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    //************************************ nested class **************************************//

    class MenuItem {
        val id: Int
        val title: CharSequence

        /**
         * Uses the string resource id as the option id, so the listener receives that resource id.
         * The text is resolved once, here, through GlobalConfig.CONTEXT.
         */
        constructor(@StringRes textResId: Int) {
            this.id = textResId
            this.title = GlobalConfig.CONTEXT.resources.getText(textResId)
        }

        /**
         * Id -1 is reserved: OptionAdapter treats it as cancel, shows it in grey and never reports
         * it to the listener.
         */
        constructor(id: Int, text: CharSequence) {
            this.id = id
            this.title = text
        }
    }

    interface OptionSelectListener {
        fun onOptionSelected(id: Int)
    }

    class Builder {
        private val items = mutableListOf<MenuItem>()
        private var listener: OptionSelectListener? = null

        fun setListener(listener: OptionSelectListener?): Builder {
            this.listener = listener
            return this
        }

        fun addMenuItem(menuItem: MenuItem): Builder {
            this.items.add(menuItem)
            return this
        }

        fun build(): BottomOptionFragment {
            return BottomOptionFragment().also {
                it.menuItems.addAll(items)
                // The cancel row always comes after every added item. With two items added, the
                // list holds three rows, and the third (id -1) only dismisses the sheet.
                it.menuItems.add(MenuItem(-1, GlobalConfig.CONTEXT.resources.getString(R.string.cancel)))
                it.listener = listener
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.text)
    }

    inner class OptionAdapter(items: List<MenuItem>) : RecyclerView.Adapter<ItemViewHolder>() {
        private val items = mutableListOf<MenuItem>(*items.toTypedArray())

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            // Only the first row gets the selector drawable; every other row gets a plain white
            // color drawable. Because both branches set a background, a row reused by the
            // RecyclerView is reset either way.
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.bottom_dialog_white_selector)
            } else {
                holder.itemView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 0)
            }
            holder.itemView.setOnClickListener {
                // Dismiss runs before the listener, so the listener is called while the sheet is
                // already hiding. The position captured at bind time picks the item.
                this@BottomOptionFragment.dismiss()
                if (items[position].id != -1) this@BottomOptionFragment.listener?.onOptionSelected(items[position].id)
            }
            holder.textView.text = item.title
            if (item.id != -1) {
                holder.textView.setTextColor(ResourceUtils.getColor(R.color.color_475669))
            } else {
                holder.textView.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = ViewUtils.inflate(parent, R.layout.bottom_option_item)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
