/*
 * Shows a bottom sheet that lists options in a RecyclerView and reports the chosen option's id to
 * a listener. Builder collects OptionItems and a listener, and build() copies them into a new
 * fragment with a cancel entry of id -1 appended. onViewCreated then hands the list to
 * OptionAdapter. Each row click notifies the listener unless the row is the cancel entry, and
 * always dismisses the sheet.
 */
package com.velbeno.ringtone.edit.dialog

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.AnimatedViewFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils

class BottomOptionFragment : AnimatedViewFragment() {
    private lateinit var onOptionItemClickListener: OnOptionClickListener
    private val options = ArrayList<OptionItem>()
    private lateinit var recyclerView: RecyclerView

    interface OnOptionClickListener {
        fun onOptionClick(id: Int)
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.bottom_option_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        // A Builder-made sheet has at least the cancel entry, so the list is hidden only for a
        // fragment created without the Builder.
        if (options.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = OptionAdapter(options)
        }
    }

    class Builder {
        private val items = mutableListOf<OptionItem>()
        /**
         * build() reads this field, so calling build() before setListener throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var onOptionItemClickListener: OnOptionClickListener

        fun setListener(listener: OnOptionClickListener): Builder {
            this.onOptionItemClickListener = listener
            return this
        }

        fun addItem(menuItem: OptionItem): Builder {
            items.add(menuItem)
            return this
        }

        // Most callers build the sheet with these names.
        fun addOption(menuItem: OptionItem) = addItem(menuItem)

        fun setOnOptionClickListener(listener: OnOptionClickListener) = setListener(listener)

        fun build(): BottomOptionFragment {
            val f = BottomOptionFragment()
            f.options.addAll(items)
            // A trailing cancel entry; id -1 only closes the dialog
            f.options.add(OptionItem(id = -1, text = ResourceUtils.getString(R.string.cancel)))

            f.onOptionItemClickListener = onOptionItemClickListener
            return f
        }
    }

    class OptionItem {
        var text: CharSequence = ""
        var id: Int = 0

        /**
         * Uses the string resource as both id and text, so clicks on such an item report the
         * resource id. A caller item with id -1 is treated like the cancel entry.
         */
        constructor(@StringRes id: Int) {
            this.id = id
            this.text = ResourceUtils.getText(id)
        }

        constructor(id: Int, text: CharSequence) {
            this.id = id
            this.text = text
        }
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(R.id.text)
    }

    /**
     * Inner, so that row clicks can reach the fragment's listener and dismiss(). It copies the
     * items, so later changes to options do not reach the adapter.
     */
    inner class OptionAdapter(items: List<OptionItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = mutableListOf<OptionItem>()

        init {
            this.items.addAll(items)
        }

        /**
         * The position is fixed when the row is bound. It stays valid because the adapter's list
         * is never changed after construction.
         */
        inner class OptionClickListener(private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onOptionItemClickListener != null && items[position].id != -1) {
                    onOptionItemClickListener.onOptionClick(items[position].id)
                }
                dismiss()
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val optionHolder = holder as OptionViewHolder
            val item = items[position]
            // Only the first row gets the selector drawable, and the others get a plain white
            // state drawable. With two caller items the sheet has three rows: row 0 uses the
            // selector, rows 1 and 2 are white, and row 2, the cancel entry, gets the lighter text
            // color.
            when (position) {
                0 -> {
                    holder.itemView.setBackgroundResource(R.drawable.bottom_dialog_white_selector)
                }
                else -> {
                    holder.itemView.background = DesignDrawables2.colorStateDrawable(R.color.color_FFFFFF, 0)
                }
            }
            optionHolder.itemView.setOnClickListener(OptionClickListener(position))
            optionHolder.titleView.text = item.text
            when (item.id) {
                -1 -> {
                    optionHolder.titleView.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
                }
                else -> {
                    optionHolder.titleView.setTextColor(ResourceUtils.getColor(R.color.color_475669))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = DisplayUtils.inflate(parent, R.layout.bottom_option_item)
            return OptionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
