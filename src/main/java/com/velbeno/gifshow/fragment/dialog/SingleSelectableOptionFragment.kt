/*
 * Shows a dialog of options where at most one is marked, and reports the marked id when the
 * confirm view is tapped. Callers fill the public items list and may assign actionListener before
 * the view is created. onViewCreated reads items once, wires both buttons and attaches an inner
 * adapter. A row tap stores that item's id in the fragment's selectedId and rebinds all rows,
 * which moves the check drawable; confirming passes that id to the listener and then dismisses.
 */
package com.velbeno.gifshow.fragment.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.velbeno.utility.TextUtils
import com.velbeno.utility.ViewUtils

class SingleSelectableOptionFragment : DialogFrameFragment() {
  private lateinit var recyclerView: RecyclerView
  private lateinit var sureView: TextView
  private lateinit var cancelView: TextView
  /**
   * The list is read once in onViewCreated, and the adapter keeps its own copy, so items added
   * afterwards never show.
   */
  val items: MutableList<SingleOptionItem> = mutableListOf()
  /**
   * Starts at -1, so confirming before any tap passes -1 to onSure. No row shows as checked unless
   * an item's id is -1.
   */
  private var selectedId: Int = -1
  /**
   * While unassigned, either button only dismisses the dialog.
   */
  lateinit var actionListener: ActionListener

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
      // Reading an unassigned lateinit property throws, hence this check before each call.
      if (::actionListener.isInitialized) {
        actionListener.onCancel()
      }
      dismiss()
    }

    sureView.setOnClickListener {
      if (::actionListener.isInitialized) {
        actionListener.onSure(selectedId)
      }
      dismiss()
    }

    if (items.isEmpty()) {
      recyclerView.visibility = View.GONE
    } else {
      recyclerView.layoutManager = LinearLayoutManager(view.context)
      recyclerView.adapter = SingleOptionAdapter(items = items)
    }

  }

  interface ActionListener {
    fun onSure(id: Int)

    fun onCancel()
  }

  /**
   * id defaults to 0, so items left unset share id 0 and are checked together. text is lateinit
   * and must be assigned before the row binds, or binding throws.
   */
  class SingleOptionItem {
    var id: Int = 0
    var iconRes: Int = 0
    lateinit var text: CharSequence
  }

  inner class SingleOptionAdapter(items: List<SingleOptionItem>) : RecyclerView.Adapter<SingleOptionViewHolder>() {
    private val itemList: MutableList<SingleOptionItem> = items.toMutableList()

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): SingleOptionViewHolder {
      val view = ViewUtils.inflate(group, R.layout.selectable_option_item)
      return SingleOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SingleOptionViewHolder, position: Int) {
      val item = itemList[position]
      holder.itemView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 0)

      // Selection replaces the previous id rather than toggling it, so tapping the chosen row
      // again keeps it chosen. For example, if selectedId is 3 and the row with id 5 is tapped,
      // selectedId becomes 5; the full rebind then clears the checkmark on row 3.
      holder.itemView.setOnClickListener {
        selectedId = item.id
        notifyDataSetChanged()
      }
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
      if (item.id == selectedId) {
        holder.selectView.setImageDrawable(checkedDrawable)
      } else {
        holder.selectView.setImageDrawable(uncheckedDrawable)
      }
    }

    override fun getItemCount() = itemList.size
  }

  /**
   * The holder finds its three child views once and reuses them on each bind.
   */
  class SingleOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val text: TextView = view.findViewById(R.id.text)
    val selectView: ImageView = view.findViewById(R.id.selectView)
  }
}
