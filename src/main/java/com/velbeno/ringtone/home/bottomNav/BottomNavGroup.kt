/*
 * A horizontal row of bottom navigation tabs. addTab inflates one item view per NavTabItem and
 * keeps navTabList in the same order as the child views. It routes each click to selectTab unless
 * the item's interceptor returns true. selectTab alone changes the selected flags, the iconWrapper
 * selected state and the indicator visibility, and getSelectedTab relies on those flags. Reminder
 * badges on an item's reminderView are shown or hidden independently of selection.
 */
package com.velbeno.ringtone.home.bottomNav

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.kwai.app.common.utils.ClickUtils
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.ringtone.R
import com.velbeno.utility.GlobalConfig

class BottomNavGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val navTabList = arrayListOf<NavTabItem>()

    /**
     * Callers fill these properties before addTab, because title and iconUrl are read only there
     * and are not re-read later.
     */
    class NavTabItem(val tabId: String) {
        @DrawableRes
        var iconRes: Int = 0
        var iconUrl: (() -> String)? = null
        var title: () -> String = {
            ""
        }
        private var textColor = GlobalConfig.CONTEXT.resources.getColorStateList(R.color.home_btn_text_color)
        // If this returns true, the click is consumed: the tab is not selected and no callback
        // fires.
        var interceptor: ((NavTabItem) -> Boolean)? = null
        var onSelected: (() -> Unit)? = null
        var onDeselected: (() -> Unit)? = null

        /** internal **/
        var navItemView: View? = null
        var indicatorView: View? = null
        internal var selected = false
    }

    fun addTab(navTabItem: NavTabItem, index: Int) {
        // index must be within 0..navTabList.size, or add throws before anything is inflated.
        // Using the same index for the list and for addView keeps them aligned.
        navTabList.add(index, navTabItem)
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.bottom_nav_item_internal, this, false
        )
        navTabItem.navItemView = itemView
        addView(itemView, index)

        val icon2 = itemView.findViewById<KwaiImageView>(R.id.iconView2)
        val icon = itemView.findViewById<DesignStateImageView>(R.id.iconView)

        // A URL with a non-zero length shows the remote image view and hides the drawable view.
        // Otherwise iconRes is drawn.
        if (navTabItem.iconUrl != null && navTabItem.iconUrl!!.invoke().length > 0) {
            icon.visibility = View.GONE
            icon2.visibility = View.VISIBLE
            icon2.setUri(Uri.parse(navTabItem.iconUrl!!.invoke()))
        } else {
            icon2.visibility = View.GONE
            icon.visibility = View.VISIBLE
            icon.setDrawable(navTabItem.iconRes)
        }
        val tabTextView = itemView.findViewById<TextView>(R.id.tabTextView)
        tabTextView.text = navTabItem.title()

        val tabItemRoot = itemView.findViewById<View>(R.id.tabItemRoot)
        ClickUtils.setOnClick(tabItemRoot, Runnable {
            if (navTabItem.interceptor?.invoke(navTabItem) == true) {
                // intercept
            } else {
                selectTab(navTabItem)
            }
        })
        // Only the first tab added is selected automatically, so its onSelected fires during
        // addTab.
        if (navTabList.size == 1) {
            // 第一个默认选中
            selectTab(navTabItem)
        }
    }

    fun selectTab(navTabItem: NavTabItem) {
        // NavTabItem does not override equals, so tabs are compared by reference. Every other tab
        // is cleared, and its navItemView must be non-null, which holds for tabs added through
        // addTab.
        val deselectTabs = navTabList.filter {
            it != navTabItem
        }
        deselectTabs.forEach {
            it.selected = false
            it.navItemView!!.findViewById<View>(R.id.iconWrapper).isSelected = false

            it.indicatorView?.visibility = View.GONE
        }
        val wasSelected = navTabItem.selected
        navTabItem.selected = true
        navTabItem.navItemView?.findViewById<View>(R.id.iconWrapper)?.isSelected = true
        navTabItem.indicatorView?.visibility = View.VISIBLE

        // Selecting a tab that is already selected calls onDeselected instead of onSelected. Its
        // visual state stays the same.
        if (wasSelected) {
            navTabItem.onDeselected?.invoke()
        } else {
            navTabItem.onSelected?.invoke()
        }
    }

    fun getSelectedTab(): NavTabItem? {
        // selectTab leaves exactly one flag set, so this returns null only before any tab is
        // selected.
        return navTabList.find {
            it.selected
        }
    }

    fun showReminder(navTabItem: NavTabItem, drawable: Drawable) {
        val reminderView = navTabItem.navItemView?.findViewById<View>(R.id.reminderView)
        reminderView?.apply {
            // The drawable replaces the reminder view's background. Nothing happens if the tab has
            // no item view.
            visibility = View.VISIBLE
            background = drawable
        }
    }

    fun hideReminder(navTabItem: NavTabItem) {
        navTabItem.navItemView?.findViewById<View>(R.id.reminderView)?.apply {
            visibility = View.GONE
        }
    }

}
