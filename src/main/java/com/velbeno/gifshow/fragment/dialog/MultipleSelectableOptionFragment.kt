/*
 * Shows a dialog of options that each switch on and off, then reports the chosen ids when the
 * confirm view is tapped. A Builder gathers the items and listeners and copies them into a new
 * fragment. onViewCreated wires the two buttons and gives the item list to an inner adapter. The
 * adapter and the buttons share the fragment's selectedIds list: row taps add or remove ids there,
 * each bind reads it to choose the checked or unchecked drawable, and the confirm handler passes
 * it to the listener before dismissing.
 */
package com.velbeno.gifshow.fragment.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.NonNull
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.R
import com.velbeno.utility.ResourcesUtil
import com.velbeno.utility.TextUtils
import com.velbeno.utility.ViewUtils

class MultipleSelectableOptionFragment : DialogFrameFragment() {
  private lateinit var recyclerView: RecyclerView
  private lateinit var sureView: TextView
  private lateinit var cancelView: TextView
  private val items: MutableList<MultipleOptionItem> = mutableListOf()
  /**
   * Holds ids in the order they were first tapped. A second tap removes the id, so row taps never
   * leave an id in the list twice.
   */
  private var selectedIds: MutableList<Int> = mutableListOf()
  private var actionListener: MultipleActionListener? = null
  private var onItemClickListener: OnItemClickListener? = null
  private var fragmentTag: String? = null

  /**
   * Both drawables are built once per fragment, and every row reuses the same instances; binding
   * only chooses which one to show.
   */
  private val checkedDrawable: Drawable = DesignDrawables2.resourceStateDrawable(
      R.drawable.icon_universal_check,
      R.color.color_5E2AFF,
      0,
      true
  )
  private val uncheckedDrawable: Drawable = DesignDrawables2.resourceStateDrawable(
      R.drawable.icon_universal_uncheck,
      R.color.color_000000_alpha12,
      0,
      true
  )

  override fun createContentView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
    return inflater.inflate(R.layout.selectable_option_fragment, group, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    recyclerView = view.findViewById(R.id.recycler_view)
    sureView = view.findViewById(R.id.sureView)
    cancelView = view.findViewById(R.id.cancelView)
    cancelView.setOnClickListener {
      actionListener?.onCancel()
      dismiss()
    }
    sureView.setOnClickListener {
      // The listener receives the same list the rows edit, with ids in tap order.
      actionListener?.onSure(selectedIds)
      dismiss()
    }
    // items is read only here, so every item must be added through the Builder before the view
    // exists. With no items, the list is hidden and no adapter is attached, leaving only the two
    // buttons.
    if (items.isEmpty()) {
      recyclerView.visibility = View.GONE
    } else {
      recyclerView.layoutManager = LinearLayoutManager(view.context)
      recyclerView.adapter = MultipleOptionAdapter(items = items)
    }
  }

  interface MultipleActionListener {
    fun onSure(selectedIds: List<Int>)
    fun onCancel()
  }

  interface OnItemClickListener {
    fun onItemClick(
      adapter: MultipleOptionAdapter,
      item: MultipleOptionItem,
      view: TextView
    )
  }

  /**
   * build copies the gathered items with addAll, so items added to this Builder afterwards do not
   * reach a fragment that was already built.
   */
  class Builder {
    private val items: MutableList<MultipleOptionItem> = mutableListOf()
    private var listener: MultipleActionListener? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var tag: String? = null

    fun setTag(tag: String?): Builder {
      this.tag = tag
      return this
    }

    fun setActionListener(listener: MultipleActionListener?): Builder {
      this.listener = listener
      return this
    }


    /**
     * Rows appear in the order items were added. Adding the same item twice gives two rows with
     * one id, and those rows check and uncheck together.
     */
    fun addMenuItem(@NonNull menuItem: MultipleOptionItem): Builder {
      items.add(menuItem)
      return this
    }

    fun build(): MultipleSelectableOptionFragment {
      val fragment = MultipleSelectableOptionFragment()
      fragment.items.addAll(items)
      fragment.actionListener = listener
      fragment.onItemClickListener = onItemClickListener
      fragment.fragmentTag = tag
      return fragment
    }
  }

  /**
   * id and text both come from textResId, so two items made from the same string resource share an
   * id and are selected as one. The text is resolved once, at construction. subText and
   * functionText stay empty, so their views are always hidden.
   */
  class MultipleOptionItem(
    @DrawableRes iconRes: Int, @StringRes textResId: Int) {

    val id: Int = textResId
    val iconRes: Int = iconRes
    val text: CharSequence = ResourcesUtil.getText(textResId)
    val subText: CharSequence = ""
    val functionText: CharSequence = ""
  }

  /**
   * The adapter is inner so its click handlers can change the fragment's selectedIds and reach the
   * shared drawables and listener. It works on its own copy of the items.
   */
  inner class MultipleOptionAdapter(items: List<MultipleOptionItem>) : RecyclerView.Adapter<MultipleOptionViewHolder>() {
    private val itemList: MutableList<MultipleOptionItem> = items.toMutableList()

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): MultipleOptionViewHolder {
      val view = ViewUtils.inflate(group, R.layout.selectable_option_item)
      return MultipleOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultipleOptionViewHolder, position: Int) {
      val item = itemList[position]
      // Backgrounds and click listeners are set again on every bind because RecyclerView reuses
      // holders for different positions.
      holder.itemView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 0)
      holder.functionView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)

      // With an Int list, remove takes the id value, not an index. For example, when the list is
      // [7] and id 7 is tapped, the list becomes []. notifyDataSetChanged then rebinds every
      // visible row, so each checkmark matches the list.
      holder.itemView.setOnClickListener {
        if (selectedIds.contains(item.id)) {
          selectedIds.remove(item.id)
        } else {
          selectedIds.add(item.id)
        }
        this.notifyDataSetChanged()
      }
      // An icon resource of 0 means the row has no icon, so the image view is collapsed.
      if (item.iconRes != 0) {
        holder.icon.visibility = View.VISIBLE
        holder.icon.setImageResource(item.iconRes)
      } else {
        holder.icon.visibility = View.GONE
      }
      if (!TextUtils.isEmpty(item.text)) {
        holder.text.visibility = View.VISIBLE
        holder.text.text = item.text
      } else {
        holder.text.visibility = View.GONE
      }
      if (!TextUtils.isEmpty(item.subText)) {
        holder.subText.visibility = View.VISIBLE
        holder.subText.text = item.subText
      } else {
        holder.subText.visibility = View.GONE
      }

      if (!TextUtils.isEmpty(item.functionText)) {
        holder.functionView.visibility = View.VISIBLE
        holder.functionView.text = item.functionText
      } else {
        holder.functionView.visibility = View.GONE
      }

      // The checkmark is derived only from selectedIds, so a rebind always shows the current
      // selection.
      if (selectedIds.contains(item.id)) {
        holder.selectView.setImageDrawable(checkedDrawable)
      } else {
        holder.selectView.setImageDrawable(uncheckedDrawable)
      }
      holder.functionView.setOnClickListener {
        onItemClickListener?.onItemClick(
            adapter = this,
            item = item,
            view = it as TextView
        )
      }
    }

    override fun getItemCount() = itemList.size
  }

  /**
   * Each child view is looked up once, when the holder is created, and reused on every bind.
   */
  class MultipleOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val text: TextView = view.findViewById(R.id.text)
    val subText: TextView = view.findViewById(R.id.subText)
    val functionView: TextView = view.findViewById(R.id.functionView)
    val selectView: ImageView = view.findViewById(R.id.selectView)
  }
}
