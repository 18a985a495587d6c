/*
 * Renders one skin card in the horizontal skin list. It inflates a card sized to part of the
 * screen width. On each bind it sets selection styling, title, not-owned tip, description text and
 * icons from the bound SkinInfoModel. The description step is an open hook, so subclasses can
 * change only that line.
 */
package com.velbeno.ringtone.skin.controlview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.kt.extensions.findView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.skin.R
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils
import java.text.SimpleDateFormat

open class SkinItemViewHolder(private val parent: ViewGroup) : BaseControlView<SimpleItemViewModel<SkinInfoModel>, View>() {

    /**
     * Views are looked up as the properties initialise, so each holder resolves them once and
     * reuses them across binds.
     */
    val itemLayout: View = findView(R.id.itemLayoutView)
    private val notGetTipView: TextView = findView(R.id.notGetTipView) as TextView
    private val titleView: TextView = findView(R.id.skinTitleView) as TextView
    protected val descView: TextView = findView(R.id.skinDescView) as TextView

    private val selectedView: ImageView = findView(R.id.selectedView) as ImageView
    private val circleView: ImageView = findView(R.id.circleView) as ImageView
    private val rectIcon1: ImageView = findView(R.id.rectView1) as ImageView
    private val rectIcon2: ImageView = findView(R.id.rectView2) as ImageView
    private val topRightIcon: ImageView = findView(R.id.topRightImageView) as ImageView
    private val centerIcon: ImageView = findView(R.id.centerImageView) as ImageView

    override fun createRootView(): View {
        val view = ViewUtils.inflate(parent, R.layout.list_item_skin)
        // Cards are 58% of the screen width; on a 1080 px wide display that is 626.4, truncated to
        // 626 px.
        val widthNeed = (getScreenWidth(view.context) * 0.58f).toInt()
        view.layoutParams.width = widthNeed
        return view
    }

    private fun getScreenWidth(context: Context?): Int {
        // Reads the default display's width in pixels via the window service.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm?.defaultDisplay
        return d!!.width
    }

    override fun onBindViewModel(vm: SimpleItemViewModel<SkinInfoModel>) {
        super.onBindViewModel(vm)

        // Rounded backgrounds are rebuilt on every bind, before the item is read, so they apply
        // even when the item is null.
        notGetTipView.background = DesignDrawables2.colorDrawable(R.color.color_DCE4EE, 1000)
        circleView.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)
        rectIcon1.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)
        rectIcon2.background = DesignDrawables2.colorDrawable(R.color.color_F4F5F7, 1000)

        val skinItemViewModel = viewModel
        val skinInfoModel = skinItemViewModel?.item
        if (skinInfoModel != null) {
            // Both branches set the same three properties, so a recycled holder never keeps the
            // previous item's selection look.
            if (skinInfoModel.selected) {
                selectedView.visibility = View.VISIBLE
                itemLayout.background = DimensionUtils.getDrawable(R.drawable.skin_item_selected_bg)
                titleView.setTextColor(ColorUtils.getColor(R.color.color_475669))
            } else {
                selectedView.visibility = View.GONE
                itemLayout.background = DimensionUtils.getDrawable(R.drawable.skin_item_normal_bg)
                titleView.setTextColor(ColorUtils.getColor(R.color.color_99A9BF))
            }

            titleView.text = skinInfoModel.name

            if (skinInfoModel.owned) {
                notGetTipView.visibility = View.GONE
            } else {
                notGetTipView.visibility = View.VISIBLE
            }

            // Runs after the owned handling; subclasses override it to change only the description
            // text.
            traceNameProvider()

            // Only ids "0" (the default skin) and "1001" set the icons; any other id keeps
            // whatever icons the holder showed last.
            if (skinInfoModel.id == "0") {
                topRightIcon.visibility = View.INVISIBLE
                centerIcon.setImageResource(R.drawable.dressup_default)
            } else if (skinInfoModel.id == "1001") {
                topRightIcon.visibility = View.VISIBLE
                topRightIcon.setImageResource(R.drawable.dressup_lantern)
                centerIcon.setImageResource(R.drawable.dressup_newyear)
            }
        }
    }

    /**
     * Owned skins with expireTime -1 show the owned label, and other owned skins show the expiry
     * date with year. Unowned skins show their reason.
     */
    protected open fun traceNameProvider() {
        val skinItemViewModel = viewModel
        val skinInfoModel = skinItemViewModel?.item

        if (skinInfoModel != null) {
            if (skinInfoModel.owned) {
                if (skinInfoModel.expireTime == -1L) {
                    descView.text = ColorUtils.getString(R.string.skin_has_get)
                } else {
                    descView.text = ColorUtils.getString(R.string.expire_time_to) + " " + SimpleDateFormat("yyyy年MM月dd日").format(skinInfoModel.expireTime)
                }
            } else {
                descView.text = skinInfoModel.reason
            }
        }
    }
}
