/*
 * Shows a dimmed dialog listing icon-and-text options that the user can check and uncheck, with
 * confirm and cancel buttons. OptionBuilder collects OptionItems and a SelectionListener and
 * copies them into a new fragment. onViewCreated wires the buttons and, when items exist, attaches
 * an OptionAdapter to the list. Tapping a row toggles that item's string resource id in the
 * fragment's selected list and rebinds every row, so each check icon follows that list. Confirm
 * hands the selected ids to the listener and dismisses; cancel only dismisses.
 */
package com.velbeno.ringtone.edit.dialog

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lsjwzh.dialog.DimmedDialogFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.AppResources
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.StringUtils

class SelectableOptionFragment : DimmedDialogFragment() {

    /**
     * The label is resolved once at construction, and textResId also serves as the key that marks
     * the item as selected.
     */
    class OptionItem(@DrawableRes val iconResId: Int, @StringRes val textResId: Int) {
        var text: CharSequence = ""
        init {
            text = ResourceUtils.getText(textResId)
        }
    }

    class OptionBuilder {
        private val items = mutableListOf<OptionItem>()
        /**
         * setListener must be called before build(), since build reads this lateinit property and
         * an unset one throws UninitializedPropertyAccessException.
         */
        private lateinit var listener: SelectableOptionFragment.SelectionListener
        fun setListener(listener: SelectableOptionFragment.SelectionListener): OptionBuilder {
            this.listener = listener
            return this
        }

        fun addItem(menuItem: OptionItem): OptionBuilder {
            items.add(menuItem)
            return this
        }

        fun build(): SelectableOptionFragment {
            val menuFragment = SelectableOptionFragment()
            menuFragment.items.addAll(items)
            menuFragment.listener = listener
            return menuFragment;
        }
    }

    private val items = mutableListOf<SelectableOptionFragment.OptionItem>()
    /**
     * Holds the textResIds of checked items in the order they were tapped; for example, tapping
     * items with ids A, B, then A again leaves [B].
     */
    private var selected: MutableList<Int> = mutableListOf()
    private lateinit var listener: SelectableOptionFragment.SelectionListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var sureView: TextView
    private lateinit var cancelView: TextView

    /**
     * Both icon drawables are created with the fragment object and reused for every row.
     */
    private val checkedIcon = DesignDrawables2.resourceStateDrawable(AppResources.drawable.icon_universal_check, AppResources.color.color_5E2AFF, 0, true)
    private val uncheckedIcon = DesignDrawables2.resourceStateDrawable(AppResources.drawable.icon_universal_uncheck, AppResources.color.color_000000_alpha12, 0, true)

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.selectable_option_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(AppResources.id.recycler_view)
        sureView = view.findViewById(AppResources.id.sureView)
        cancelView = view.findViewById(AppResources.id.cancelView)

        cancelView.setOnClickListener {
            if (listener != null) {
                listener
            }
            this.dismiss()
        }
        sureView.setOnClickListener {
            listener?.onSelected(selected)
            this.dismiss()
        }
        // With no items the list is hidden and no adapter is set, but confirm still reports the
        // empty selection.
        if (items.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = OptionAdapter(this.items)
        }
    }

    inner class OptionAdapter(items: List<SelectableOptionFragment.OptionItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Copies the given list, so later changes to the fragment's items do not alter what the
         * adapter shows.
         */
        private val items: MutableList<SelectableOptionFragment.OptionItem> = ArrayList(items)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val optionHolder = holder as SelectableOptionFragment.OptionViewHolder
            val item = this.items[position]
            optionHolder.itemView.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_FFFFFF, 0)
            // Items that share a textResId toggle together, because selection is tracked by that
            // id rather than by position.
            optionHolder.itemView.setOnClickListener {
                if (selected.contains(item.textResId)) {
                    selected.remove(item.textResId)
                } else {
                    selected.add(item.textResId)
                }
                // Rebinds all rows, not only the tapped one; this rebind is what swaps the check
                // icon.
                notifyDataSetChanged()
            }
            // An iconResId of 0 hides the icon view.
            if (item.iconResId != 0) {
                optionHolder.icon.visibility = View.VISIBLE
                optionHolder.icon.setImageResource(item.iconResId)
            } else {
                optionHolder.icon.visibility = View.GONE
            }
            if (!StringUtils.isEmpty(item.text)) {
                optionHolder.text.visibility = View.VISIBLE
                optionHolder.text.text = item.text
            } else {
                optionHolder.text.visibility = View.GONE
            }
            if (selected.contains(item.textResId)) {
                optionHolder.selectView.setImageDrawable(checkedIcon)
            } else {
                optionHolder.selectView.setImageDrawable(uncheckedIcon)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = DisplayUtils.inflate(parent, AppResources.layout.selectable_option_item)
            return SelectableOptionFragment.OptionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return this.items.size;
        }

    }
    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(AppResources.id.icon)
        val text: TextView = view.findViewById(AppResources.id.text)
        val selectView: ImageView = view.findViewById(AppResources.id.selectView)
    }

    /**
     * Receives the textResIds of the checked items when confirm is tapped.
     */
    interface SelectionListener {
        fun onSelected(selected: List<Int>)
    }
}
