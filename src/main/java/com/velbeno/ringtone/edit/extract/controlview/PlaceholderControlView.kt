/*
 * Adapts OnlineExtractControlPresenter2 for placeholder use by overriding its drawable setup.
 * Clickable and disabled backgrounds get a 100dp corner radius, and the three action views receive
 * fixed labels.
 */
package com.velbeno.ringtone.edit.extract.controlview

import android.view.View
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ScreenUtils

class PlaceholderControlView(rootView: View) : OnlineExtractControlPresenter2(rootView){
    override fun initDrawables() {
        val clickableDrawable = DesignDrawables2.colorDrawable(R.color.color_FAFAFA, ScreenUtils.dip2px(rootView.context, 100f))
        this.clickableDrawable = clickableDrawable
        val disableDrawable = DesignDrawables2.colorDrawable(R.color.color_FFFFFF_alpha38, ScreenUtils.dip2px(rootView.context, 100f))
        this.disableDrawable = disableDrawable
        // The labels are set here rather than in layout, so every instance shows the same fixed
        // text.
        setCustomShowView.text = "来电秀"
        setLiveWallpaperView.text = "无声动态壁纸"
        setMusicLiveWallpaperView.text = "有声动态壁纸"
    }
}
