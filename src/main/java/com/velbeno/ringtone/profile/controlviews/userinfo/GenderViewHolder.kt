/*
 * Lets the user pick a gender with two toggle buttons, keeping the choice in the shared edit view
 * model's gender field. Binding seeds that field from the loaded profile's sex, and each button
 * click overwrites it and then restyles both buttons, so the look follows the model value rather
 * than the last click.
 */
package com.velbeno.ringtone.profile.controlviews.userinfo

import android.view.View
import com.kwai.widget.common.IconTextButton
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.utility.ColorUtils
import com.kwai.kt.extensions.findView

class GenderViewHolder(rootView: View) : ViewControlView<UserInfoEditControlViewModel, View>(rootView) {
  private val boyView = findView<IconTextButton>(R.id.boyView)
  private val girlView = findView<IconTextButton>(R.id.girlView)

  /** The bound model under the name this view reads. */
  private val vm get() = viewModel

  override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
    super.onBindViewModel(vm)
    // Seeding happens only at bind time, so a profile that arrives later does not update the field
    // here. If the profile is not loaded yet, gender becomes null and refreshGender leaves both
    // buttons as they are.
    if (this.vm != null) {
      this.vm!!.gender = this.vm!!.profile.value?.sex
      refreshGender()
    }
    boyView.setOnClickListener {
      // Clicks write straight to the model without comparing to the current value, so tapping the
      // selected button again just repaints it the same way.
      this.vm?.gender = 1
      refreshGender()
    }
    girlView.setOnClickListener {
      this.vm?.gender = 2
      refreshGender()
    }
  }

  // Gender values: 0 unset, 1 male, 2 female
  private fun refreshGender() {
    // Every branch restyles both buttons, so neither is left highlighted from an earlier choice. A
    // value outside 0, 1 and 2, or null, matches no branch and changes nothing.
    when (vm?.gender) {
      1 -> {
        boyView.setBackground(DesignDrawables2.colorDrawable(R.color.color_0064FF,
            1000))
        boyView.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF))
        boyView.setIconDrawableWithColors(R.drawable.icon_universal_man, R.color.color_FFFFFF, 0)
        girlView.setBackground(DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
            1000))
        girlView.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
        girlView.setIconDrawableWithColors(R.drawable.icon_universal_woman, R.color.color_B8C3D2,
            0)
      }
      2 -> {
        boyView.setBackground(DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
            1000))
        boyView.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
        boyView.setIconDrawableWithColors(R.drawable.icon_universal_man, R.color.color_B8C3D2, 0)
        girlView.setBackground(DesignDrawables2.colorDrawable(R.color.color_FF2D55,
            1000))
        girlView.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF))
        girlView.setIconDrawableWithColors(R.drawable.icon_universal_woman, R.color.color_FFFFFF,
            0)
      }
      0 -> {
        boyView.setBackground(DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
            1000))
        boyView.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
        boyView.setIconDrawableWithColors(R.drawable.icon_universal_man, R.color.color_B8C3D2, 0)
        girlView.setBackground(DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
            1000))
        girlView.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
        girlView.setIconDrawableWithColors(R.drawable.icon_universal_woman, R.color.color_B8C3D2,
            0)
      }
    }
  }
}
