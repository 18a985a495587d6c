/*
 * Presents one skin card in the horizontally scrolling skin list. createView inflates the card and
 * fixes its width from the screen width. The properties resolve the card's child views, and
 * onModelBound styles them and fills them from the bound SkinInfoModel. onModelBound is final, and
 * the description line is delegated to bindExpireText, which is the only per-card hook a subclass
 * can override.
 */
package com.velbeno.ringtone.skin.controlview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.getDrawable2
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.skin.R
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import java.text.SimpleDateFormat

/**
 * The parent group is kept only so that createView can inflate the card against it.
 */
open class SkinItemView(private val parent: ViewGroup): ViewPresenter<ListItemViewModel<SkinInfoModel>, View>() {

    val itemView: View = findView(R.id.itemLayoutView)
    private val notGetTipView: TextView = findView(R.id.notGetTipView)
    private val titleView: TextView = findView(R.id.skinTitleView)
    private val selectedIcon: ImageView = findView(R.id.selectedView)
    private val circleIcon: ImageView = findView(R.id.circleView)
    private val rectIcon1: ImageView = findView(R.id.rectView1)
    private val rectIcon2: ImageView = findView(R.id.rectView2)
    private val topRightImage: ImageView = findView(R.id.topRightImageView)
    private val centerImage: ImageView = findView(R.id.centerImageView)
    /**
     * Internal rather than private so that the subclass in this module can write the description
     * text.
     */
    internal val descView: TextView = findView(R.id.skinDescView)

    /**
     * The rounded backgrounds are set before the null check, so the placeholder shapes are styled
     * even when no value is bound.
     */
    final override fun onModelBound(vm: ListItemViewModel<SkinInfoModel>) {
        super.onModelBound(vm)

        notGetTipView.background = DesignDrawables2.colorDrawable(R.color.color_DCE4EE, 1000)
        circleIcon.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)
        rectIcon1.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)
        rectIcon2.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)

        val value = model?.item?.value ?: return

        // Selection drives three things together: the check icon, the card background and the
        // title colour. A null flag counts as unselected.
        if (value.selected == true) {
            selectedIcon.visibility = View.VISIBLE
            itemView.background = getDrawable2(R.drawable.skin_item_selected_bg)
            titleView.setTextColor(ResourceUtils.getColor(R.color.color_475669))
        } else {
            selectedIcon.visibility = View.GONE
            itemView.background = getDrawable2(R.drawable.skin_item_normal_bg)
            titleView.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
        }

        titleView.text = value.name

        // The not-obtained tip shows whenever owned is not true, including when it is null.
        if (value.owned == true) {
            notGetTipView?.visibility = View.GONE
        } else {
            notGetTipView?.visibility = View.VISIBLE
        }

        // This runs after the shared fields are filled, so an override only has to handle
        // descView.
        bindExpireText()

        // Only ids "0" and "1001" set artwork. For any other id, both images keep whatever
        // resources they already had.
        if (value.id == "0") {
            topRightImage.visibility = View.INVISIBLE
            centerImage.setImageResource(R.drawable.dressup_default)
        } else if (value.id == "1001") {
            topRightImage.visibility = View.VISIBLE
            topRightImage.setImageResource(R.drawable.dressup_lantern)
            centerImage.setImageResource(R.drawable.dressup_newyear)
        }
    }

    /**
     * Final, so every subclass shares the same layout and width rule.
     */
    final override fun createView(): View {
        val view  = ViewUtils.inflate(parent, R.layout.list_item_skin)

        // Each item takes a fixed share of the screen width.
        view.layoutParams.apply {
            val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.getDefaultDisplay()
            // For example, a display 1080 px wide gives 1080 × 0.58 = 626.4, which is truncated to
            // a card width of 626 px.
            width = (display.width * 0.58f).toInt()
        }
        return view
    }

    /**
     * Owned skins with expireTime -1 show the obtained string. Other owned skins show the expiry
     * label, a space and the full year-month-day date. Unowned skins show their reason.
     */
    protected open fun bindExpireText() {
        val value = model?.item?.value ?: return
        if (value.owned == true) {
            if (value.expireTime == -1L) {
                descView.text = ResourceUtils.getString(R.string.skin_has_get)
            } else {
                // format is given the Long millisecond value directly; DateFormat accepts a Number
                // and treats it as epoch milliseconds.
                val dateStr: String =
                    SimpleDateFormat("yyyy年MM月dd日")
                        .format(value.expireTime)
                descView.text =
                    ResourceUtils.getString(R.string.expire_time_to).toString() + " " + dateStr
            }
        } else {
            descView.text = value.reason
        }
    }

}
